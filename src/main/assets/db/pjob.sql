-- The app's local database, made by DBHelper the first time it is opened.
-- One statement per line; a statement ends with ";" at the end of its line.

CREATE TABLE areas (area_id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL, name TEXT NOT NULL, level INTEGER NOT NULL);
CREATE TABLE education (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE job_category (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE lastest_search (id INTEGER PRIMARY KEY AUTOINCREMENT, keyname TEXT, date INTEGER, type TEXT, userid TEXT);
CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, type INTEGER, time TEXT, unread INTEGER, title TEXT, role INTEGER, userid TEXT);

-- Areas by their administrative division codes. level: 1 province, 2 city, 3 district.
-- City names are kept without the "市" suffix, the form the app looks them up by.
INSERT INTO areas VALUES (110000, 0, '北京市', 1);
INSERT INTO areas VALUES (110100, 110000, '北京', 2);
INSERT INTO areas VALUES (110101, 110100, '东城区', 3);
INSERT INTO areas VALUES (110102, 110100, '西城区', 3);
INSERT INTO areas VALUES (110105, 110100, '朝阳区', 3);
INSERT INTO areas VALUES (110106, 110100, '丰台区', 3);
INSERT INTO areas VALUES (110107, 110100, '石景山区', 3);
INSERT INTO areas VALUES (110108, 110100, '海淀区', 3);

INSERT INTO areas VALUES (310000, 0, '上海市', 1);
INSERT INTO areas VALUES (310100, 310000, '上海', 2);
INSERT INTO areas VALUES (310101, 310100, '黄浦区', 3);
INSERT INTO areas VALUES (310104, 310100, '徐汇区', 3);
INSERT INTO areas VALUES (310105, 310100, '长宁区', 3);
INSERT INTO areas VALUES (310106, 310100, '静安区', 3);
INSERT INTO areas VALUES (310107, 310100, '普陀区', 3);
INSERT INTO areas VALUES (310115, 310100, '浦东新区', 3);

INSERT INTO areas VALUES (320000, 0, '江苏省', 1);
INSERT INTO areas VALUES (320100, 320000, '南京', 2);
INSERT INTO areas VALUES (320102, 320100, '玄武区', 3);
INSERT INTO areas VALUES (320104, 320100, '秦淮区', 3);
INSERT INTO areas VALUES (320105, 320100, '建邺区', 3);
INSERT INTO areas VALUES (320106, 320100, '鼓楼区', 3);
INSERT INTO areas VALUES (320113, 320100, '栖霞区', 3);
INSERT INTO areas VALUES (320115, 320100, '江宁区', 3);
INSERT INTO areas VALUES (320500, 320000, '苏州', 2);
INSERT INTO areas VALUES (320505, 320500, '虎丘区', 3);
INSERT INTO areas VALUES (320506, 320500, '吴中区', 3);
INSERT INTO areas VALUES (320507, 320500, '相城区', 3);
INSERT INTO areas VALUES (320508, 320500, '姑苏区', 3);
INSERT INTO areas VALUES (320509, 320500, '吴江区', 3);

INSERT INTO areas VALUES (330000, 0, '浙江省', 1);
INSERT INTO areas VALUES (330100, 330000, '杭州', 2);
INSERT INTO areas VALUES (330102, 330100, '上城区', 3);
INSERT INTO areas VALUES (330105, 330100, '拱墅区', 3);
INSERT INTO areas VALUES (330106, 330100, '西湖区', 3);
INSERT INTO areas VALUES (330108, 330100, '滨江区', 3);
INSERT INTO areas VALUES (330109, 330100, '萧山区', 3);
INSERT INTO areas VALUES (330110, 330100, '余杭区', 3);
INSERT INTO areas VALUES (330200, 330000, '宁波', 2);
INSERT INTO areas VALUES (330203, 330200, '海曙区', 3);
INSERT INTO areas VALUES (330205, 330200, '江北区', 3);
INSERT INTO areas VALUES (330206, 330200, '北仑区', 3);
INSERT INTO areas VALUES (330211, 330200, '镇海区', 3);
INSERT INTO areas VALUES (330212, 330200, '鄞州区', 3);

INSERT INTO areas VALUES (440000, 0, '广东省', 1);
INSERT INTO areas VALUES (440100, 440000, '广州', 2);
INSERT INTO areas VALUES (440103, 440100, '荔湾区', 3);
INSERT INTO areas VALUES (440104, 440100, '越秀区', 3);
INSERT INTO areas VALUES (440105, 440100, '海珠区', 3);
INSERT INTO areas VALUES (440106, 440100, '天河区', 3);
INSERT INTO areas VALUES (440111, 440100, '白云区', 3);
INSERT INTO areas VALUES (440300, 440000, '深圳', 2);
INSERT INTO areas VALUES (440303, 440300, '罗湖区', 3);
INSERT INTO areas VALUES (440304, 440300, '福田区', 3);
INSERT INTO areas VALUES (440305, 440300, '南山区', 3);
INSERT INTO areas VALUES (440306, 440300, '宝安区', 3);
INSERT INTO areas VALUES (440307, 440300, '龙岗区', 3);

-- Education levels.
INSERT INTO education VALUES (1, '初中');
INSERT INTO education VALUES (2, '高中(在读)');
INSERT INTO education VALUES (3, '中专');
INSERT INTO education VALUES (4, '大专');
INSERT INTO education VALUES (5, '本科');
INSERT INTO education VALUES (6, '硕士');
INSERT INTO education VALUES (7, '博士');

-- Job categories (ids 100 and 101 are the home page's 法律援助 and 全部, not categories).
INSERT INTO job_category VALUES (1, '派单');
INSERT INTO job_category VALUES (2, '促销');
INSERT INTO job_category VALUES (3, '服务员');
INSERT INTO job_category VALUES (4, '家教');
INSERT INTO job_category VALUES (5, '礼仪');
INSERT INTO job_category VALUES (6, '模特');
INSERT INTO job_category VALUES (7, '销售');
INSERT INTO job_category VALUES (8, '话务员');
INSERT INTO job_category VALUES (9, '送餐员');
INSERT INTO job_category VALUES (10, '临时工');
INSERT INTO job_category VALUES (11, '文员');
INSERT INTO job_category VALUES (12, '客服');
INSERT INTO job_category VALUES (13, '调研');
INSERT INTO job_category VALUES (14, '翻译');
INSERT INTO job_category VALUES (15, '设计');
INSERT INTO job_category VALUES (16, '演出');
INSERT INTO job_category VALUES (17, '安保');
INSERT INTO job_category VALUES (18, '实习');
INSERT INTO job_category VALUES (19, '校内');
INSERT INTO job_category VALUES (20, '其他');
