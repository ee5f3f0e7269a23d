/*
 * Collects selected region ids and moves the map's offset and scale toward each one by writing
 * shared Compose states, which the screen reads. A null id resets the offsets to 0, the scale to 1
 * and hides the icons. A region that is found yields an offset that puts its bounds' center on the
 * map center, and a scale taken from its larger side. Before the map state is initialized, those
 * targets apply at once and the icons appear after 3 s. Afterwards, a new id arriving while the
 * user is not interacting runs a two-step move 500 ms apart, publishes it to the view model, and
 * shows the icons 1.5 s later.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.MapState
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 区域动画收集器，用于处理区域动画效果
 * 
 * 该类实现了FlowCollector接口，用于收集选中区域ID的流，并根据区域信息计算相应的动画效果，
 * 包括缩放和平移动画。它处理两种不同的动画情况：一种是从包含状态切换到不包含状态的缩放变化，
 * 另一种是从不包含状态切换到包含状态的缩放变化。
 * 
 * @param regions 解析后的区域列表，包含所有区域的几何信息
 * @param lastAnimatedRegionId 用于跟踪最后一次动画的区域ID的引用
 * @param viewModel HomeViewModel实例，用于更新地图状态
 * @param intermediateOffsetX 中间平移距离X的可变状态
 * @param intermediateOffsetY 中间平移距离Y的可变状态
 * @param intermediateScale 中间缩放值的可变状态
 * @param mapState 地图状态的只读状态
 * @param previousScale 上一个缩放值的可变状态
 * @param manualOffsetX 手动平移距离X的可变状态
 * @param manualOffsetY 手动平移距离Y的可变状态
 * @param manualScale 手动缩放值的可变状态
 * @param showIcons 显示图标的可变状态
 * @param mapCenterX 地图中心点X坐标
 * @param mapCenterY 地图中心点Y坐标
 * @param isUserInteracting 用户是否正在交互的可变状态
 * @param isAnimating 动画状态的可变状态
 * @param animationPhase 动画阶段
 */
internal class RegionAnimationCollector(
    private val regions: List<ParsedRegion>,
    private val lastAnimatedRegionId: Ref.ObjectRef<String?>,
    private val viewModel: HomeViewModel,
    private val intermediateOffsetX: MutableState<Float>,
    private val intermediateOffsetY: MutableState<Float>,
    private val intermediateScale: MutableState<Float>,
    private val mapState: State<MapState>,
    private val previousScale: MutableState<Float>,
    private val manualOffsetX: MutableState<Float>,
    private val manualOffsetY: MutableState<Float>,
    private val manualScale: MutableState<Float>,
    private val showIcons: MutableState<Boolean>,
    private val mapCenterX: Float,
    private val mapCenterY: Float,
    private val isUserInteracting: MutableState<Boolean>,
    private val isAnimating: MutableState<Boolean>,
    private val animationPhase: MutableState<Int>
) : FlowCollector<String?> {
    /**
     * FlowCollector实现，处理区域ID的流收集
     * 
     * @param regionId 要动画到的区域ID，如果为null则重置为默认状态
     */
    override suspend fun emit(regionId: String?) {
        if (regionId == null) {
            // 取消选择，重置为默认状态
            intermediateOffsetX.value = 0f
            intermediateOffsetY.value = 0f
            intermediateScale.value = 1f
            // previousScale is reset only before initialization. After that it keeps the last
            // region's scale, so the next region's zoom direction is decided against the scale
            // reached before deselecting.
            if (!mapState.value.isInitialized) {
                previousScale.value = 1f
            }
            manualOffsetX.value = 0f
            manualOffsetY.value = 0f
            manualScale.value = 1f
            showIcons.value = false
        } else {
            // 查找指定区域ID对应的区域
            val region = regions.find { it.id == regionId }

            // 计算目标平移和缩放值
            val regionCenterX = region?.bounds?.centerX ?: 0f
            val regionCenterY = region?.bounds?.centerY ?: 0f
            // The offset moves the region center onto the map center. For example, a region center
            // of (300, 200) with a map center of (250, 250) gives an offset of (-50, 50). An id
            // with no matching region gives offsets of 0 and a scale of 1.
            val targetOffsetX = region?.let { -(regionCenterX - mapCenterX) } ?: 0f
            val targetOffsetY = region?.let { -(regionCenterY - mapCenterY) } ?: 0f
            val targetScale = region?.let {
                val regionWidth = it.bounds.maxX - it.bounds.minX
                val regionHeight = it.bounds.maxY - it.bounds.minY
                val maxDimension = max(regionWidth, regionHeight)
                // The larger of width and height alone decides the scale, so a wide, flat region
                // and a square region of the same width get the same scale.
                calculateRegionScale(maxDimension)
            } ?: 1f

            // A repeat of the last animated id is not animated again. The uninitialized branch
            // below ignores this flag and always jumps.
            val shouldAnimate = lastAnimatedRegionId.element != regionId
            
            // 如果MapState未初始化，直接定位，不等待滚动动画
            if (!mapState.value.isInitialized) {
                // 直接设置目标值，不执行动画
                intermediateOffsetX.value = targetOffsetX
                intermediateOffsetY.value = targetOffsetY
                intermediateScale.value = targetScale
                previousScale.value = targetScale
                
                manualOffsetX.value = targetOffsetX
                manualOffsetY.value = targetOffsetY
                manualScale.value = targetScale

                // 更新全局状态
                viewModel.updateMapState(targetOffsetX, targetOffsetY, targetScale, regionId)
                // Recording the id here makes a later emission of the same id, after
                // initialization, take the no-animation branch.
                lastAnimatedRegionId.element = regionId
                
                // 等待3秒后显示地图图标
                delay(3000)
                showIcons.value = true
            } else {
                // 在显示地图图标之前先保存当前的变换属性，以避免位置跳跃
                val currentMapState = mapState.value
                val currentOffsetX = currentMapState.offsetX
                val currentOffsetY = currentMapState.offsetY
                val currentScale = currentMapState.scale
                
                if (shouldAnimate && !isUserInteracting.value) {
                    isAnimating.value = true
                    showIcons.value = false

                    // 检查是否从包含状态切换到不包含状态
                    if (targetScale < previousScale.value) {
                        // 包含状态 -> 不包含状态: 先缩放，再平移
                        // 第一阶段：只执行缩放动画
                        animationPhase.value = 0  // 只缩放
                        intermediateScale.value = targetScale
                        manualScale.value = targetScale
                        delay(500)
                        // 第二阶段：执行平移动画
                        animationPhase.value = 1  // 只平移
                        intermediateOffsetX.value = targetOffsetX
                        intermediateOffsetY.value = targetOffsetY
                        manualOffsetX.value = targetOffsetX
                        manualOffsetY.value = targetOffsetY
                    } else {
                        // 不包含状态 -> 包含状态: 先平移，再缩放
                        // 第一阶段：只执行平移动画
                        animationPhase.value = 0  // 只平移
                        intermediateOffsetX.value = targetOffsetX
                        intermediateOffsetY.value = targetOffsetY
                        manualOffsetX.value = targetOffsetX
                        manualOffsetY.value = targetOffsetY
                        delay(500)
                        // 第二阶段：执行缩放动画
                        animationPhase.value = 1  // 只缩放
                        intermediateScale.value = targetScale
                        manualScale.value = targetScale
                    }
                } else {
                    // 直接设置目标值，不执行动画
                    // 使用保存的当前状态值来避免位置跳跃
                    intermediateOffsetX.value = currentOffsetX
                    intermediateOffsetY.value = currentOffsetY
                    intermediateScale.value = currentScale
                    previousScale.value = currentScale
                    
                    manualOffsetX.value = currentOffsetX
                    manualOffsetY.value = currentOffsetY
                    manualScale.value = currentScale

                    showIcons.value = true
                    return
                }

                // This is stored only after both steps, so the next emission compares against this
                // region's scale.
                previousScale.value = targetScale
                // By this point the manual values equal the targets, so the view model receives
                // the final transform together with the region id.
                viewModel.updateMapState(manualOffsetX.value, manualOffsetY.value, manualScale.value, regionId)
                lastAnimatedRegionId.element = regionId
                delay(1500) // 1.5s
                // isAnimating stays true for 1.5 s after the second step, and the icons appear
                // only then.
                isAnimating.value = false
                showIcons.value = true
            }
        }
    }
}
