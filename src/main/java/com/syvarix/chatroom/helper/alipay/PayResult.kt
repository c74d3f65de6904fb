/*
 * Parses the key={value};key={value} text Alipay returns into resultStatus, memo and result.
 * Unknown keys are ignored; missing ones stay null, or empty for result.
 */
package com.syvarix.chatroom.helper.alipay

/**
 * 支付宝同步返回的结果：resultStatus={状态码};memo={说明};result={结果}
 */
class PayResult(rawResult: String?) {

    var resultStatus: String? = null
        private set

    var memo: String? = null
        private set

    // 同步返回需要验证的信息，没有时为空串
    var result: String = ""
        private set

    init {
        // 每一项的值在 {} 中，值本身可以含有 {}、; 等字符，所以以下一项的开头为界
        rawResult?.let {
            FIELD.findAll(it).forEach { match ->
                val value = match.groupValues[2]
                when (match.groupValues[1]) {
                    "resultStatus" -> resultStatus = value
                    "memo" -> memo = value
                    "result" -> result = value
                }
            }
        }
    }

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"

    companion object {
        /**
         * A value ends at the } that is followed by ;key={ or by the end of input, so
         * memo={a};b};result={x} gives memo a};b and result x.
         */
        private val FIELD = Regex("(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)",
            RegexOption.DOT_MATCHES_ALL)
    }
}
