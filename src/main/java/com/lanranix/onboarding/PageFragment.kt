/*
 * Shows one onboarding image, whose drawable resource id newInstance passes in through the
 * fragment's arguments.
 */
package com.lanranix.onboarding

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanranix.R
import kotlinx.android.synthetic.main.fragment_page.*
import org.jetbrains.anko.support.v4.withArguments

class PageFragment : Fragment() {

    companion object Factory {
        fun newInstance(drawableRes: Int): PageFragment {
            return PageFragment().withArguments("arg_drawable_res" to drawableRes)
        }
    }

    /**
     * This is read lazily from the arguments, which survive fragment recreation. A missing bundle
     * or key yields 0.
     */
    private val drawableRes by lazy(LazyThreadSafetyMode.NONE) { arguments?.getInt("arg_drawable_res", 0) ?: 0 }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_page, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 0 means no image, so the view keeps its layout default. If the fragment has no context,
        // the image is cleared with null.
        if (drawableRes != 0) {
            image.setImageDrawable(context?.let { ContextCompat.getDrawable(it, drawableRes) })
        }
    }
}
