/*
 * Pairs a local image file path with the network path filled in after upload.
 */
package com.drarolia.common.util.upload;

public class ImagePath {
    public ImagePath(String localPath,String netPath){
        this.localPath =localPath;
        this.netPath= netPath;
    }
    public String localPath;
    public String netPath;

}
