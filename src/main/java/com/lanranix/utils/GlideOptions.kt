package com.lanranix.utils

import com.bumptech.glide.load.c.a.g
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanranix.R

/**
 * Shared by all image requests; corners are rounded with a 32-pixel radius.
 */
val defaults: RequestOptions = RequestOptions()
        .b(R.color.blue_grey_200)
        .a(R.color.blue_grey_200)
        .a(g(), RoundedCorners(32))
