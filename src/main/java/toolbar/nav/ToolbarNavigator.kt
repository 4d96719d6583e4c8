/*
 * Toolbar navigation callbacks with one method for each destination: mic, camera, courseware,
 * beauty, control and other.
 */
package toolbar.nav

interface ToolbarNavigator {
    fun toMic()
    fun toCamera()
    fun toCoursewareRelated()
    fun toRoomBeauty()
    fun toRoomControl()
    fun toOther()
}
