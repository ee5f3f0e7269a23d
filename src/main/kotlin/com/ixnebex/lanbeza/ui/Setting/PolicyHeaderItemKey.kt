package com.ixnebex.lanbeza.ui.Setting

/**
 * 隐私政策左侧 Header 栏相关辅助类：
 *
 * 用于 LazyColumn 的 itemsIndexed(key = ...)，把 (index, item) 形式的 key 函数适配成按 index 取 key。
 */
fun PolicyHeaderItemKey(
    key: (index: Int, item: String) -> Any,
    items: List<String>
): (Int) -> Any = { index: Int ->
    key(index, items[index])
}
