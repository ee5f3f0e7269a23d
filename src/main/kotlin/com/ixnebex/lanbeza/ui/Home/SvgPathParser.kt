/*
 * Parses a subset of SVG path data (absolute and relative M, L, H, V and Z) into a Compose Path,
 * plus a RegionBounds that covers every visited point. tokenize splits the string into command
 * letters and number tokens. parsePath walks those tokens with one index, moving a pen position,
 * building the Path and widening the overall bounds. It also groups points into segments that end
 * at each Z or at the end of input. The segment with the largest bounding-box area goes to
 * findPointInsidePolygon, which uses isPointInPolygon to pick a center inside that shape rather
 * than at the middle of the box.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.ui.graphics.Path

/**
 * SVG路径解析器
 * 用于解析SVG path数据并计算区域信息
 */
object SvgPathParser {

    /**
     * One subpath's recorded vertices together with their own box and box center.
     */
    private data class PathSegment(
        val points: List<Pair<Float, Float>>,
        val bounds: RegionBounds
    )

    // 解析SVG path数据并返回路径和边界信息
    fun parsePath(pathData: String): Pair<Path, RegionBounds> {
        val path = Path()

        // 简化的SVG解析 - 处理基本的M, L, H, V, Z命令
        val commands = tokenize(pathData)

        /**
         * i is the single cursor into the tokens; each branch advances it past the letter and its
         * operands. startX/startY remember the last move-to so Z can return the pen there.
         */
        var i = 0
        var currentX = 0f
        var currentY = 0f
        var startX = 0f
        var startY = 0f

        /**
         * The sentinels start inverted so the first point sets all four. -Float.MAX_VALUE is used
         * because Float.MIN_VALUE is the smallest positive float, not the most negative.
         */
        var minX = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE

        // 用于存储当前路径段的点
        val currentSegmentPoints = mutableListOf<Pair<Float, Float>>()
        // 用于存储所有路径段
        val pathSegments = mutableListOf<PathSegment>()

        /**
         * A local function so it can write the enclosing min/max vars directly.
         */
        fun updateBounds(x: Float, y: Float) {
            if (x < minX) minX = x
            if (x > maxX) maxX = x
            if (y < minY) minY = y
            if (y > maxY) maxY = y
        }

        while (i < commands.size) {
            // A missing operand or non-numeric token throws. The catch advances one past wherever
            // ++i left i. Numbers not claimed by a letter, such as implicit repeats, fall to the
            // else branch and are skipped one by one.
            try {
                when (commands[i]) {
                    "M", "m" -> {
                        // Move to
                        if (commands[i] == "M") {
                            currentX = commands[++i].toFloat()
                            currentY = commands[++i].toFloat()
                        } else {
                            // Relative form adds to the pen: pen (10,20) with "m 5 -3" gives
                            // (15,17).
                            currentX += commands[++i].toFloat()
                            currentY += commands[++i].toFloat()
                        }
                        startX = currentX
                        startY = currentY
                        path.moveTo(currentX, currentY)
                        updateBounds(currentX, currentY)

                        // A move-to does not end the current segment, so a second M without a Z
                        // appends to the same point list.
                        currentSegmentPoints.add(Pair(currentX, currentY))
                        i++
                    }
                    "L", "l" -> {
                        // Line to
                        if (commands[i] == "L") {
                            currentX = commands[++i].toFloat()
                            currentY = commands[++i].toFloat()
                        } else {
                            currentX += commands[++i].toFloat()
                            currentY += commands[++i].toFloat()
                        }
                        path.lineTo(currentX, currentY)
                        updateBounds(currentX, currentY)
                        currentSegmentPoints.add(Pair(currentX, currentY))
                        i++
                    }
                    "H", "h" -> {
                        // Horizontal line to
                        if (commands[i] == "H") {
                            // H changes only X and keeps the current Y; V below is the mirror
                            // case.
                            currentX = commands[++i].toFloat()
                        } else {
                            currentX += commands[++i].toFloat()
                        }
                        path.lineTo(currentX, currentY)
                        updateBounds(currentX, currentY)
                        currentSegmentPoints.add(Pair(currentX, currentY))
                        i++
                    }
                    "V", "v" -> {
                        // Vertical line to
                        if (commands[i] == "V") {
                            currentY = commands[++i].toFloat()
                        } else {
                            currentY += commands[++i].toFloat()
                        }
                        path.lineTo(currentX, currentY)
                        updateBounds(currentX, currentY)
                        currentSegmentPoints.add(Pair(currentX, currentY))
                        i++
                    }
                    "Z", "z" -> {
                        // Close path
                        path.close()
                        // Closing returns the pen to the subpath start, so relative commands after
                        // Z are measured from there.
                        currentX = startX
                        currentY = startY

                        // 关闭当前路径段
                        if (currentSegmentPoints.isNotEmpty()) {
                            // 计算当前段的边界
                            val segMinX = currentSegmentPoints.minOf { it.first }
                            val segMaxX = currentSegmentPoints.maxOf { it.first }
                            val segMinY = currentSegmentPoints.minOf { it.second }
                            val segMaxY = currentSegmentPoints.maxOf { it.second }

                            // toList takes a snapshot because the same mutable list is cleared and
                            // reused for the next subpath.
                            pathSegments.add(
                                PathSegment(
                                    points = currentSegmentPoints.toList(),
                                    bounds = RegionBounds(
                                        minX = segMinX,
                                        maxX = segMaxX,
                                        minY = segMinY,
                                        maxY = segMaxY,
                                        centerX = (segMinX + segMaxX) / 2,
                                        centerY = (segMinY + segMaxY) / 2
                                    )
                                )
                            )
                            currentSegmentPoints.clear()
                        }
                        i++
                    }
                    else -> {
                        // 跳过未识别的命令
                        i++
                    }
                }
            } catch (e: Exception) {
                // 忽略解析错误，继续处理
                i++
            }
        }

        // 处理最后一个未关闭的路径
        if (currentSegmentPoints.isNotEmpty()) {
            // Input that ends without Z still produces a segment from its collected points.
            val segMinX = currentSegmentPoints.minOf { it.first }
            val segMaxX = currentSegmentPoints.maxOf { it.first }
            val segMinY = currentSegmentPoints.minOf { it.second }
            val segMaxY = currentSegmentPoints.maxOf { it.second }

            pathSegments.add(
                PathSegment(
                    points = currentSegmentPoints.toList(),
                    bounds = RegionBounds(
                        minX = segMinX,
                        maxX = segMaxX,
                        minY = segMinY,
                        maxY = segMaxY,
                        centerX = (segMinX + segMaxX) / 2,
                        centerY = (segMinY + segMaxY) / 2
                    )
                )
            )
            currentSegmentPoints.clear()
        }

        // 选择面积最大的路径段作为主要区域
        val mainSegment = pathSegments.maxByOrNull { segment ->
            val width = segment.bounds.maxX - segment.bounds.minX
            // The area of the segment's box, not of the polygon itself: a box 10 wide and 4 high
            // scores 40. On a tie, maxByOrNull keeps the first segment.
            val height = segment.bounds.maxY - segment.bounds.minY
            width * height
        }

        // 如果有主要路径段，计算其内部的中心点
        val finalCenterPoint = if (mainSegment != null && mainSegment.points.isNotEmpty()) {
            findPointInsidePolygon(mainSegment.points)
        } else {
            // Only reached when no point was parsed. The bounds are then still the sentinels, and
            // (MAX_VALUE + -MAX_VALUE) / 2 gives a center of (0, 0).
            Pair((minX + maxX) / 2, (minY + maxY) / 2)
        }

        /**
         * minX to maxY span every segment, while the center comes from the chosen main segment
         * alone.
         */
        return Pair(path, RegionBounds(
            minX = minX,
            maxX = maxX,
            minY = minY,
            maxY = maxY,
            centerX = finalCenterPoint.first,
            centerY = finalCenterPoint.second
        ))
    }

    /**
     * 找到多边形内部的一个点
     */
    private fun findPointInsidePolygon(points: List<Pair<Float, Float>>): Pair<Float, Float> {
        // Fewer than three points enclose no area, so the plain average is returned. The caller
        // guarantees the list is not empty.
        if (points.size < 3) {
            return Pair(points.map { it.first }.average().toFloat(),
                points.map { it.second }.average().toFloat())
        }

        // 首先尝试质心
        val centroidX = points.map { it.first }.average().toFloat()
        // This is the mean of the vertices, not an area centroid. In a concave shape such as a C
        // outline it can land outside.
        val centroidY = points.map { it.second }.average().toFloat()

        if (isPointInPolygon(centroidX, centroidY, points)) {
            return Pair(centroidX, centroidY)
        }

        // 如果质心不在内部，在边界框的网格上寻找内部点
        val minX = points.minOf { it.first }
        val maxX = points.maxOf { it.first }
        val minY = points.minOf { it.second }
        val maxY = points.maxOf { it.second }

        // 在边界框内寻找一个内部点
        val gridSize = 20
        // Twenty steps per axis sample 21 × 21 points, both edges included. A box 100 wide gives
        // stepX 5.
        val stepX = (maxX - minX) / gridSize
        val stepY = (maxY - minY) / gridSize

        // If no grid point tests inside, the centroid is returned unchanged.
        var bestPoint = Pair(centroidX, centroidY)
        var bestDistance = Float.MAX_VALUE

        // 在网格中寻找距离质心最近的内部点
        for (i in 0..gridSize) {
            for (j in 0..gridSize) {
                val testX = minX + i * stepX
                val testY = minY + j * stepY

                if (isPointInPolygon(testX, testY, points)) {
                    // Squared distance is enough for comparing, so no square root is taken.
                    val distance = (testX - centroidX) * (testX - centroidX) +
                            (testY - centroidY) * (testY - centroidY)
                    if (distance < bestDistance) {
                        bestDistance = distance
                        bestPoint = Pair(testX, testY)
                    }
                }
            }
        }

        return bestPoint
    }

    /**
     * 射线投射算法：判断点是否在多边形内部
     */
    private fun isPointInPolygon(x: Float, y: Float, polygon: List<Pair<Float, Float>>): Boolean {
        var inside = false
        // j trails i and starts at the last vertex, so the edge from last back to first is tested
        // and the polygon closes implicitly.
        var j = polygon.size - 1

        for (i in polygon.indices) {
            val xi = polygon[i].first
            val yi = polygon[i].second
            val xj = polygon[j].first
            val yj = polygon[j].second

            // The edge counts when it straddles the horizontal line through y and the point lies
            // left of where the edge crosses it. Straddling implies yi != yj, so the division is
            // defined. For the square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the right
            // edge crosses at x=10 > 5, so inside ends true.
            if (((yi > y) != (yj > y)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi)) {
                inside = !inside
            }
            j = i
        }

        return inside
    }

    /**
     * 将path数据拆分为命令字母和数字；负号开始一个新数字，逗号和空白作为分隔符
     */
    private fun tokenize(pathData: String): List<String> {
        val tokens = mutableListOf<String>()
        val current = StringBuilder()

        for (c in pathData) {
            // Every letter becomes its own token and ends any number in progress.
            if (c.isLetter()) {
                if (current.isNotEmpty()) {
                    tokens.add(current.toString())
                    current.clear()
                }
                tokens.add(c.toString())
            } else if (c == '-') {
                if (current.isNotEmpty()) {
                    tokens.add(current.toString())
                    current.clear()
                }
                current.append(c)
            } else if (c.isDigit() || c == '.') {
                current.append(c)
            } else if ((c == ',' || c.isWhitespace()) && current.isNotEmpty()) {
                tokens.add(current.toString())
                current.clear()
            }
        }

        // The last number has no trailing separator, so it is flushed here.
        if (current.isNotEmpty()) {
            tokens.add(current.toString())
        }

        return tokens
    }
}
