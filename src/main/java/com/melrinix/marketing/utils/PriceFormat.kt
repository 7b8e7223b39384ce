package com.melrinix.marketing.utils

import java.math.BigDecimal
import java.math.RoundingMode

object PriceFormat {
    /** An amount in yuan, written in units of 10,000 yuan (万) with at most two decimals. */
    fun formatYuan2w(yuan: String): String {
        val value = yuan.toBigDecimalOrNull() ?: return yuan
        return value.divide(BigDecimal(10000), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
