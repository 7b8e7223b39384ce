package com.melrinix.marketing.ui.order.adapter

/** The invoice state of an old order: status "2" means issued, with its invoices. */
data class InvoiceInfo(val status: String? = null, val invoice_list: List<InvoiceData>? = null)
