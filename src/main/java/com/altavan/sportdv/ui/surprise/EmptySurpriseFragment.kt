/*
 * Builds its view in code as a bare FrameLayout and puts a SurprisedFragment into it as a child
 * fragment.
 */
package com.altavan.sportdv.ui.surprise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.altavan.mall.ui.fragment.SurprisedFragment
import com.altavan.sportdv.R

/**
 * The main screen's surprise tab: a container that shows the mall's SurprisedFragment.
 */
class EmptySurpriseFragment : Fragment() {

    /**
     * The container gets a fixed id so the child transaction can find it and a restored child goes
     * back into the same place after recreation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.fl_surprise_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On recreation the child fragment manager restores the existing SurprisedFragment by
        // itself; adding another here would stack a second copy over it.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.fl_surprise_container, SurprisedFragment()).commit()
        }
    }

    companion object {
        fun newInstance() = EmptySurpriseFragment()
    }
}
