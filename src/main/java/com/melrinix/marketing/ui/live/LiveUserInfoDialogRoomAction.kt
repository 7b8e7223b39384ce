/*
 * Closes the user-info dialog and opens a chat screen using the bean's chat room id and dealer
 * name.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.ui.live.manage.LiveDetailBean
import com.melrinix.marketing.ui.message.ChatUserActivity

internal class LiveUserInfoDialogRoomAction(
    private val dialog: LiveUserInfoDialog,
    private val bean: LiveDetailBean
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        dialog.dismiss()
        val context = dialog.requireContext()
        // Both values come from the bean given at construction.
        ChatUserActivity.start(context, bean.chatRoomId, bean.dealerName)
    }

}
