package com.ixnebex.lanbeza

import java.util.Locale

// Language code of the machine's default locale, e.g. "zh" or "en".
fun getSystemLanguage(): String = Locale.getDefault().language
