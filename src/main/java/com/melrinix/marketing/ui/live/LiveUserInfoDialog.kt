/*
 * Fills the name row from the bean it is given and binds the chat button to
 * LiveUserInfoDialogRoomAction with this dialog and the same bean. The click binding is scoped to
 * the view lifecycle, so it lasts only as long as the dialog's view.
 */
package com.melrinix.marketing.ui.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.manage.LiveDetailBean
import com.mx.base.ext.click
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/** The host's card in a live room: the dealer's name and a button that opens a chat with them. */
class LiveUserInfoDialog(private val bean: LiveDetailBean) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_live_user_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_name).text = bean.dealerName
        // Scoped to viewLifecycleOwner rather than the fragment, so a rebuilt view gets a fresh
        // binding.
        view.findViewById<View>(R.id.btn_chat)
            .click(AndroidLifecycleScopeProvider.from(viewLifecycleOwner), LiveUserInfoDialogRoomAction(this, bean))
    }
}
