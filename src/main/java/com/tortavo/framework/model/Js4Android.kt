package com.tortavo.framework.model

/**
 * 网页通过 jsForAndroid 调用的对象
 */
class Js4Android
