package com.jaldera.lfs.utils

/**
 * Both checks use matches, which requires the whole string to fit the pattern.
 */
object RegexUtils {
    /**
     * 校验手机号格式是否正确
     * @param phone 待校验的手机号字符串
     */
    fun isMobile(phone: String): Boolean {
        // 1开头，第二位是3-9，总共11位数字
        return phone.matches(Regex("^1[3-9]\\d{9}\$"))
    }

    /**
     * 校验邮箱格式是否正确
     * @param email 待校验的邮箱字符串
     */
    fun isEmail(email: String): Boolean {
        // 用户名@域名，域名部分可包含字母、数字、点和连字符
        val emailRegex = Regex(
            "^[A-Za-z\\d+_.-]+@[A-Za-z\\d.-]+\$"
        )
        // There is no length or label check on the domain, so "a@b" passes.
        return email.matches(emailRegex)
    }
}
