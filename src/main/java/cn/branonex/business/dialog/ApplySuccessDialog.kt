package cn.branonex.business.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cn.branonex.business.dialog.base.SMBaseFragment

/** Tells the learner the sign-up request was sent and a school or coach will call. */
class ApplySuccessDialog : SMBaseFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("提交成功")
            .setMessage("已为你推荐附近的驾校和教练，稍后会有专人与你联系")
            .setPositiveButton("我知道了", null)
            .create()

    companion object {
        fun newInstance(): ApplySuccessDialog = ApplySuccessDialog()
    }
}
