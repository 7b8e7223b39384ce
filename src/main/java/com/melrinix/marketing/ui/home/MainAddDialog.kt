/*
 * Shows a full-screen animated add menu. onStart plays a MotionLayout transition forward, and each
 * of the two text buttons dismisses the dialog, then opens CreateCarActivity in ADD mode with its
 * own create type. The close button plays the transition backward instead, and the transition
 * listener dismisses the dialog once that reverse run ends. onCreate must set layoutAdd before
 * onStart runs the animation.
 */
package com.melrinix.marketing.ui.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarActivity

class MainAddDialog(context: Context) : Dialog(context, R.style.main_dialog) {

    init {
        setCancelable(true)
    }

    /**
     * Nullable because it is only assigned in onCreate; the calls on it use ?. and do nothing
     * while it is unset.
     */
    private var layoutAdd: MotionLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_main_add, null)
        setContentView(view)
        layoutAdd = view.findViewById(R.id.layout_add)

        val btnClose = view.findViewById<ImageView>(com.example.parallel_import_car.R.id.btn_close)
        val btnAddSource = view.findViewById<TextView>(R.id.btn_add_source)
        val btnAddAbroad = view.findViewById<TextView>(R.id.btn_add_abroad)


        // This does not dismiss directly, so the reverse animation can play out before the dialog
        // closes.
        btnClose.setOnClickListener {
            layoutAdd?.transitionToStart()
        }

        btnAddSource.setOnClickListener {
            dismiss()
            CreateCarActivity.starter(
                context, CarCreateType.SIMPLE_SOURCE,
                CarActionType.ADD
            )
        }

        btnAddAbroad.setOnClickListener {
            dismiss()
            CreateCarActivity.starter(
                context, CarCreateType.JZB_SOURCE,
                CarActionType.ADD
            )
        }

        // Close button fades out on the reverse transition; dismiss once it is fully hidden
        layoutAdd?.setTransitionListener(object : TransitionAdapter() {
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                // The forward run also completes, but the close button is then visible, so this
                // check closes the dialog only after the reverse run.
                if (btnClose.alpha == 0f) {
                    dismiss()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // This is done here rather than in onCreate, so the window fills the screen when the
        // forward animation starts.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutAdd?.transitionToEnd()
    }
}
