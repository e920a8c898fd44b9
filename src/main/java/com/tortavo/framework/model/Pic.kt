package com.tortavo.framework.model

/**
 * 图片：网络地址或本地文件路径
 */
class Pic(var url: String)
