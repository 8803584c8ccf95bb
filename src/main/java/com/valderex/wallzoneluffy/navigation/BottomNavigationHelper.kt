/*
 * Turns off the shifting animation of a BottomNavigationView. It uses reflection to clear a
 * private flag on its menu view, then resets every item.
 */
@file:JvmName("BottomNavigationHelper")

package com.valderex.wallzoneluffy.navigation

import android.annotation.SuppressLint
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView

@SuppressLint("RestrictedApi")
fun BottomNavigationView.disableShiftMode() {
    // Assumes the menu view is the first child.
    val menuView = getChildAt(0) as BottomNavigationMenuView
    try {
        // If this field is absent, the NoSuchFieldException is caught below and shifting stays
        // unchanged.
        val shiftingMode = menuView::class.java
                .getDeclaredField("mShiftingMode")
        shiftingMode.isAccessible = true
        shiftingMode.setBoolean(menuView, false)
        shiftingMode.isAccessible = false
        for (i in 0 until menuView.childCount) {
            val item = menuView.getChildAt(i) as BottomNavigationItemView
            item.setShiftingMode(false)
            // Setting the checked state again redraws the item in its non-shifting style.
            item.setChecked(item.itemData.isChecked)
        }

    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
}
