/*
 * Lists the phone's contacts, each name with its numbers, after asking for permission to read
 * contacts. The view model loads the list, and the fragment observes it, showing an empty-state
 * label when nothing comes back, including when permission is refused.
 */
package com.altavan.community.ui.friend

import android.Manifest
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altavan.commlib.base.BaseFragment
import com.altavan.community.R
import com.altavan.community.bean.Contact
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import dagger.hilt.android.AndroidEntryPoint

/**
 * The phone's contacts, once the user lets the app read them.
 */
@AndroidEntryPoint
class ContactFragment : BaseFragment() {

    private val viewModel by lazy {
        // The application context keeps the view model, which can outlive this fragment, from
        // holding the activity; ViewModelProvider reuses an existing instance, so the initializer
        // runs once per owner.
        ViewModelProvider(this, viewModelFactory { initializer { ContactViewModel(requireContext().applicationContext) } })
            .get(ContactViewModel::class.java)
    }

    private val contactAdapter = object : BaseQuickAdapter<Contact, BaseViewHolder>(R.layout.item_contact) {
        override fun convert(helper: BaseViewHolder, item: Contact) {
            // Numbers are joined with a comma and space, so ["123", "456"] shows "123, 456"; a
            // null list shows an empty string.
            helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_phone, item.phoneList?.joinToString(", ").orEmpty())
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_contact

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = contactAdapter
        val tvEmpty = requireView().findViewById<TextView>(R.id.tv_empty)
        // Observing on the view lifecycle stops updates once the view is destroyed; an empty list
        // shows the empty label.
        viewModel.contacts.observe(viewLifecycleOwner) {
            contactAdapter.setNewData(it)
            tvEmpty.isVisible = it.isEmpty()
        }
    }

    override fun initData() {
        // A refusal posts an empty list straight to the LiveData, so the observer shows the empty
        // label without loading.
        RxPermissions(requireActivity()).request(Manifest.permission.READ_CONTACTS).subscribe { granted ->
            if (granted) viewModel.loadContacts() else viewModel.contacts.value = emptyList()
        }
    }
}
