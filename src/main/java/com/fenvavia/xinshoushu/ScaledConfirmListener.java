/*
 * OnConfirmListener for the single input dialog. On confirm it stores the dialog's scaled
 * signature on the selected object and hands the listener an immutable ARGB_8888 copy. It then
 * drops the dialog, releases the OS lock and only after that saves the buffer.
 */
package com.fenvavia.xinshoushu;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.Interface.OnConfirmListener;

final class ScaledConfirmListener implements OnConfirmListener {

	private SignatureAPI signatureAPI;
	
	ScaledConfirmListener(SignatureAPI sapi) {
		this.signatureAPI = sapi;
	}
	
	public final void onCancel() {
		if (signatureAPI.resultListener != null)
			signatureAPI.resultListener.onDialogCancel(signatureAPI.selectedSignature.data_type);
	}

	public final void onConfirm() {
		// 保存涂鸦框的数据并传递给回调函数
		
		if (signatureAPI.singleDialog == null) return;
		
        // Strokes and the engine color are not touched here, so the saved variables keep the
        // current getColor() value.
        signatureAPI.selectedSignature.signature = signatureAPI.singleDialog.scaleSignature();
        
        if (signatureAPI.resultListener != null)
        	signatureAPI.resultListener.onSignatureResult(signatureAPI.selectedSignature.data_type, signatureAPI.selectedSignature.signature.copy(Bitmap.Config.ARGB_8888, false));
		        
        signatureAPI.setSingleInputDialog(null);
    	signatureAPI.lockOSRequest(false);
        signatureAPI.saveBuffer();
	}

	public final void onDismiss() {
        signatureAPI.setSingleInputDialog(null);
    	signatureAPI.lockOSRequest(false);
    	if (signatureAPI.resultListener != null)
    		signatureAPI.resultListener.onDialogDismiss(signatureAPI.selectedSignature.data_type);
	}

	
}
