/*
 * Receives ImageUploader's final path list, with uploaded URLs replacing local paths.
 */
package com.tortavo.housekeeper.manager

interface UploadCallback {
    fun onSuccess(paths: List<String>)
    fun onFailure(paths: List<String>)
}
