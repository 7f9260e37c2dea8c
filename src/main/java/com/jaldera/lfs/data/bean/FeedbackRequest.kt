/*
 * Pairs feedback text with a list of image strings in one value.
 */
package com.jaldera.lfs.data.bean

data class FeedbackRequest(
    val content: String,
    val images: List<String>
)
