/*
 * Shared Glide defaults: blue_grey_200 as placeholder and error image, center-cropped first, then
 * rounded with a 32-pixel corner radius.
 */
package com.lanranix.utils

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanranix.R

object GlideOptions { val defaults: RequestOptions = RequestOptions()
        .placeholder(R.color.blue_grey_200)
        .error(R.color.blue_grey_200)
        .transform(CenterCrop(), RoundedCorners(32)) }
