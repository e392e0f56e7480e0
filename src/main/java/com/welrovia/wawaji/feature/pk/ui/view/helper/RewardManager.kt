/*
 * Drives the PK layout view (R.id.pkLayout) and the ivSetReward reminder through a LayoutOperator,
 * and keeps the reward list and a lucky-match flag. Each method looks up the layout with
 * findAndApply and then either changes it or copies a value out of it. Getters start from a
 * default value and return that value if the block never runs. The constructor wires the layout's
 * close button to closePkLayoutView. Call setIsLuckMatch before setHadSetReward, or the reminder
 * is not updated.
 */
package com.welrovia.wawaji.feature.pk.ui.view.helper

import android.util.Log
import android.view.View
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.shared.data.bean.RewardSetItem

class RewardManager(
    private val layoutOperator: LayoutOperator
) {

    /**
     * Gates setHadSetReward: while this is false, the visibility of ivSetReward is left untouched.
     */
    private var isLuckMatch = false


    init {
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                it.onCloseBtnClick = {
                    closePkLayoutView()
                }
            }
        }
    }

    // 奖励集合（数据保持）
    private var rewardSet: List<RewardSetItem> = emptyList()

    fun setIsLuckMatch(isLuckMatch: Boolean) {
        this.isLuckMatch = isLuckMatch
    }

    // ================= 奖励设置相关 =================

    fun setRewardSet(list: List<RewardSetItem>?) {
        // A null list becomes an empty one, so getRewardSet never returns null. The stored list is
        // pushed to the layout right away.
        rewardSet = list ?: emptyList()
        applyRewardSetToLayouts()
    }

    fun getRewardSet(): List<RewardSetItem> = rewardSet

    // ================= PK 游戏状态控制 =================

    fun setWaitSelectNum(num: Int?) {
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                // A null count falls back to 1.
                it.setWaitSelectNum(num ?: 1)
            }
        }
    }

    fun showSelectResult(positionStatus: Int) {
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                Log.d("showSelectResult1", positionStatus.toString())
                it.showSelectResult(positionStatus)
            }
        }
    }

    fun selectPkLayoutItem(position: Int) {
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                Log.e("selectPkLayoutItem", it.toString())
                it.selectItem(position)
            }
        }
    }

    fun closePkLayoutView() {
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                it.close()
            }
        }
    }

    fun setShowPkLayoutView(isShow: Boolean) {
        // GONE is used instead of INVISIBLE, so the hidden layout takes up no space.
        layoutOperator.setVisibility(R.id.pkLayout, if (isShow) View.VISIBLE else View.GONE)
    }

    fun isPkLayoutViewVisible(): Boolean {
        // Stays false when findAndApply does not run the block.
        var isVisible = false
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                isVisible = it.visibility == View.VISIBLE
                Log.e("isPkLayoutViewVisible", "${it}--》${it.visibility == View.VISIBLE}")
            }
        }
        return isVisible
    }

    fun getPkLayoutViewViewMode(): PkLayoutView.PkLayoutMode {
        // READONLY is returned when the block does not run.
        var currentMode = PkLayoutView.PkLayoutMode.READONLY
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                currentMode = it.currentMode
            }
        }
        return currentMode
    }

    fun setHadSetReward(hadSetReward: Boolean) {
        // 逻辑：如果是幸运配对且未设置奖励 -> 显示提醒
        if (isLuckMatch) {
            // For example, with a lucky match and hadSetReward false the reminder becomes VISIBLE,
            // and with true it becomes GONE.
            layoutOperator.setVisibility(R.id.ivSetReward, if (hadSetReward) View.GONE else View.VISIBLE)
        }
    }

    fun setPkLayoutMode(mode: PkLayoutView.PkLayoutMode) {
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                it.setMode(mode)
            }
        }
    }

    fun setPkLayoutViewClickListener(listener: (() -> Unit)?) {
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                // Passing null replaces any listener set earlier.
                it.onViewClick = listener
            }
        }
    }

    private fun applyRewardSetToLayouts() {
        with(layoutOperator) {
            findAndApply<PkLayoutView>(R.id.pkLayout) {
                Log.e("applyRewardSetToLayouts", it.parent.toString())
                // Pushes the stored list, so the layout matches what getRewardSet returns.
                it.setRewardSet(rewardSet)
            }
        }
    }

    // 获取当前选中的位置，-1 表示未选中或不存在
    fun getSelectedPosition(): Int {
        var selectedPosition: Int = -1
        layoutOperator.findAndApply<PkLayoutView>(R.id.pkLayout) {
            selectedPosition = it.getSelectedNumber()
        }
        return selectedPosition
    }

    // 获取结果状态，null 表示不存在
    fun getResultState(): PkLayoutView.ResultState? {
        var resultState: PkLayoutView.ResultState? = null
        layoutOperator.findAndApply<PkLayoutView>(R.id.pkLayout) {
            resultState = it.getResultState()
        }
        return resultState
    }

}
