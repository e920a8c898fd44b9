/*
 * Plain holder pairing a list of house codes with a list of image strings.
 */
package com.tortavo.housekeeper.model.params;

import java.util.List;

/**
 * 修改房源图片，也用于上下架
 */
public class UpdateHousePic {
    public List<String> house_codes;
    public List<String> img_list;
}
