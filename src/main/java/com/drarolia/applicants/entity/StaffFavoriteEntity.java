package com.drarolia.applicants.entity;

/**
 * 收藏的兼职：字段与兼职列表中的一条兼职相同，id 为兼职ID
 */
public class StaffFavoriteEntity extends StaffJobEntity {
}
