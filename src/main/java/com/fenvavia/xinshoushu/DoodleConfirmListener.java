/*
 * OnConfirmListener that moves the mass input dialog's result into SignatureAPI. On confirm it
 * stores the bitmap, the strokes keyed by data_type and the input state as the engine color. It
 * then hands the listener an immutable ARGB_8888 copy, saves the buffer, drops the dialog and
 * releases the OS lock.
 */
package com.fenvavia.xinshoushu;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.Interface.OnConfirmListener;

final class DoodleConfirmListener implements OnConfirmListener {

	private SignatureAPI signatureAPI;
	
	DoodleConfirmListener(SignatureAPI sapi) {
		this.signatureAPI = sapi;
	}
	
	public final void onCancel(){
		if (signatureAPI.resultListener != null)
			signatureAPI.resultListener.onDialogCancel(signatureAPI.selectedSignature.data_type);
	}

	public final void onConfirm() {
		// 保存涂鸦框的数据并传递给回调函数
		
		if (signatureAPI.massDialog == null) return;
		
		if (signatureAPI.selectedSignature == null) return;
		
		signatureAPI.selectedSignature.signature = signatureAPI.massDialog.getSignature();
		
		signatureAPI.strokeGroups.put(signatureAPI.selectedSignature.data_type, signatureAPI.massDialog.getStrokes());
        
        signatureAPI.signatureEngine.setColor(signatureAPI.massDialog.getInputState());

        if (signatureAPI.resultListener != null)
        	signatureAPI.resultListener.onSignatureResult(signatureAPI.selectedSignature.data_type, signatureAPI.selectedSignature.signature.copy(Bitmap.Config.ARGB_8888, false));
        
        // Comes after setColor, so the saved SessionVariables carry the dialog's input state.
        signatureAPI.saveBuffer();
        signatureAPI.setMassInputDialog(null);
    	signatureAPI.lockOSRequest(false);
	}

	public final void onDismiss() {
		// The dialog and the lock are cleared before the listener hears onDialogDismiss.
		signatureAPI.setMassInputDialog(null);
		signatureAPI.lockOSRequest(false);
		if (signatureAPI.resultListener != null)
			signatureAPI.resultListener.onDialogDismiss(signatureAPI.selectedSignature.data_type);
	}

}
