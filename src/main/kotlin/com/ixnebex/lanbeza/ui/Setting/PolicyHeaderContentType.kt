package com.ixnebex.lanbeza.ui.Setting

// 所有条目使用同一 contentType（null）
fun PolicyHeaderContentType(
    items: List<String>
): (Int) -> Any? = { index: Int ->
    items[index]
    null
}
