/*
 * Runnable that writes one SignatureAPI session to BufferStore and reports the outcome through
 * resultListener.onBufferSaved. run first deletes the session's stored data. It then inserts each
 * signature object as JSON, encrypted with the session key, under "<id>_signature", and each data
 * object as plain JSON bytes under "<id>_extras". Last comes a SessionVariables record holding tid
 * and the engine's getColor() value under "<id>_variables". It reads the SignatureAPI fields
 * directly when run executes and keeps no copy of them.
 */
package com.fenvavia.xinshoushu;

import com.fenvavia.xinshoushu.beans.SessionVariables;
import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.storage.BufferStore;
import com.fenvavia.xinshoushu.utils.EncryptEngine;
import com.google.gson.Gson;

/**
 * 将业务数据一键持久化的异步任务
 */
final class BufferSaveTask implements Runnable {

	private SignatureAPI signatureAPI;
	
	BufferSaveTask(SignatureAPI sapi) {
		this.signatureAPI = sapi;
	}

	public final void run() {
        BufferStore bufferStore;
        try {
            bufferStore = BufferStore.getInstance(signatureAPI.context);

            Gson gson = new Gson();

             // Runs before any insert, so the deletion cannot reach rows written in this pass.
             bufferStore.deleteSession(signatureAPI.businessSessionId);
            
            
            for (int i = 0; i < signatureAPI.signatureObjs.size(); i++) {
            	SignatureObj so = signatureAPI.signatureObjs.get(i);
            	// Only objects that hold a bitmap get copyBitmapSigToB64, and it runs before
            	// toJson, so its result is part of the serialized object.
            	if (null != so.signature)
            		so.copyBitmapSigToB64();
            	String key = signatureAPI.businessSessionId + "_signature";
            	String value = gson.toJson(so);
            	byte[] buffer = EncryptEngine.bjcaEncrypt(value.getBytes(), signatureAPI.businessSessionKey.getBytes());
                // Rows inserted earlier in this pass are not removed when a later insert returns
                // -1.
                if (-1 == bufferStore.insert(key, buffer)) {
                    throw new Exception("insert failed: " + key);
                }
            }

            for (int i = 0; i < signatureAPI.dataObjs.size(); i++) {
            	String key = signatureAPI.businessSessionId + "_extras";
            	String value = gson.toJson(signatureAPI.dataObjs.get(i));
                if (-1 == bufferStore.insert(key, value.getBytes())) {
                    throw new Exception("insert failed: " + key);
                }
            }
            
            SessionVariables variables = new SessionVariables();
            variables.tid = signatureAPI.tid;
            variables.engineState = signatureAPI.signatureEngine.getColor();
            String key = signatureAPI.businessSessionId + "_variables";
            String value = gson.toJson(variables);
            if (-1 == bufferStore.insert(key, value.getBytes())) {
                throw new Exception("insert failed: " + key);
            }
            
            if (signatureAPI.resultListener != null)
            	signatureAPI.resultListener.onBufferSaved(true);
        } catch (Exception e) {
            // Any exception, a failed insert included, ends the pass and reports onBufferSaved(false).
            e.printStackTrace();
            //业务数据保存失败
            if (signatureAPI.resultListener != null)
            	signatureAPI.resultListener.onBufferSaved(false);
        }
    	
	}
    	 	
}
