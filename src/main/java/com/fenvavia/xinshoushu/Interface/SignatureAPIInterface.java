package com.fenvavia.xinshoushu.Interface;

import android.graphics.Bitmap;

import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.exceptions.BadFormatException;
import com.fenvavia.xinshoushu.exceptions.WrappedException;
import com.fenvavia.xinshoushu.exceptions.WrongDataTypeException;

import java.util.ArrayList;

/**
 * Cached rows are keyed by the session id plus a suffix: _signature, _extras or _variables.
 * Signature rows are encrypted with the bytes of the session key. So restoreBusiness needs the
 * same id and key that were set through setBusinessSessionID when the data was buffered. Listener
 * callbacks report the data_type of the selected signature. onSignatureResult passes an immutable
 * ARGB_8888 copy, so the caller cannot change the bitmap the SDK keeps. A confirm with an empty
 * canvas is refused and no callback fires. Cancel fires onDialogCancel and then onDialogDismiss.
 * Buffering reports through onBufferSaved: true once every row is inserted, false on any
 * exception.
 */
public interface SignatureAPIInterface {
	
    /**
	 * 设置SDK的回调监听器，通过实现OnSignatureResultListener来接收数据签批后的一系列回调
	 * @param listener 回调监听器
	 */
	public abstract void setOnSignatureResultListener(
			OnSignatureResultListener listener);
	
	/**
	 * 设置单页签名时笔的颜色
	 * @param color 颜色的列表参数：SDKResources.COLOR_RED,
	 *							 SDKResources.COLOR_BLUE,
     * 				 			 SDKResources.COLOR_BLACK
	 */
	public abstract void setPenColor(int color);
	
	/**
	 * 设置单页签名时弹出对话框的动画效果
	 * @param type 动画效果的列表参数：SDKResources.DIALOG_ANIMATION_NONE,
	 * 								  SDKResources.DIALOG_ANIMATION_SCALE,
	 * 								  SDKResources.DIALOG_ANIMATION_TRANSLATE,
     *								  SDKResources.DIALOG_ANIMATION_ALHPA 
	 */
	public abstract void setDialogAnimation(int type);
	
	
	/**
	 * 添加需要签名的页或区域的参数
	 * @param object
	 * @throws BadFormatException
	 * @throws WrongDataTypeException
	 */
	public abstract void addSignatureObj(SignatureObj object) throws BadFormatException, WrongDataTypeException;
	
	
	/**
	 * 添加当前SignatureAPI需要携带到后台的数据集
	 * 该组数据在后台被解密后会以key-value的形式返回给客户端
	 * @param dataObj 数据封装
	 */
	public abstract void addDataObj(DataObj dataObj) throws WrongDataTypeException;
			
						
	/**
	 * 设置业务的sessionId和sessionKey
	 * @param businessSessionId
	 * @param businessSessionKey
	 */
	public abstract void setBusinessSessionID(String businessSessionId,
			String businessSessionKey);
	
	/**
	 * 返回单页签名数据
	 * 
	 * @param data_type 数据参数
	 * @return 单页签名数据
	 */
	public abstract Bitmap getSignatureBitmap(int data_type);
	
	/**
	 * 设置终端号TID，用于标识支持版本的机具签名
	 * @param TID 终端号
	 */
	public abstract void setTID(String TID);

	/**
	 * 返回数据传输包，包含加密后的签批数据、签批坐标、签批轨迹数据，解密后可以得到全部重签工作的数据支撑
	 * 
	 * @return
	 */
	public abstract String getUploadDataGram();
	
	/**
	 * 判定是否具备传输的必要数据
	 * @return 是否可以传输
	 */
	public abstract boolean isReadyToUpload();
	
	/**
	 * 添加需要签名的页参数
	 * 
	 * */
	public abstract void addSignatureObj(int data_type,String single_id,int single_width, int single_height) throws WrongDataTypeException;
	
	/**
	 * 添加需要签名的页参数
	 * @param data_type 数据类型
	 * @param single_id 签名ID
	 * */
	public abstract void addSignatureObj(int data_type, String single_id) throws WrongDataTypeException;

	/**
	 * 设置一个签名域需要填写的值
	 * 
	 * @param data_type 数据类型
	 * @param value String类型或StringBuffer类型，根据getSignatureIDs()返回的ID列表判定
	 */
	@SuppressWarnings("std")
	public abstract void setData(int data_type,Object value);

	
	/**
	 * 显示一页的签名
	 * 
	 * @param data_type
	 */	
	public abstract void showSingleInputDialog(int data_type);

	/**
	 * 显示一本手册的签名和直接填写信息
	 * @param data_type
	 * @throws WrongDataTypeException 
     * @throws com.fenvavia.xinshoushu.exceptions.WrappedException 
	 */
	public abstract void showMassInputDialog(int data_type) throws WrongDataTypeException, WrappedException;
	
	/**
	 * 显示一页的签名和直接填写信息
	 * @param data_type
	 * @throws WrongDataTypeException 
     * @throws com.fenvavia.xinshoushu.exceptions.WrappedException 
	 */
	public abstract void showInputDialog(int data_type) throws WrongDataTypeException, WrappedException;
	
	/**
	 * 启用离线数据缓存功能，地址和唯一ID需与之前版本保持一致，否则无法进行恢复
	 */
	public abstract void commit();
	
	/**
	 * 返回已设置的所有签名文件的ID
	 * 
	 * @return 签名ID
	 */
	public abstract ArrayList getSignatureIDs();
	
	/**
	 * 还原任意业务数据（须从请求签名状态调用
	 * 
	 * @param businessSessionId
	 * @param businessSessionKey
	 * @return 是否还原成功
	 */
	public abstract boolean restoreBusiness(String businessSessionId,
			String businessSessionKey);
	
	/**
	 * 删除已缓存的任意业务数据
	 * 
	 * @param businessSessionId
	 * @return 是否删除成功
	 */
	public abstract boolean deleteBusinessSession(String businessSessionId);

	/**
	 * 删除已缓存的任意业务数据
	 * （含子业务）
	 * 
	 * @param businessSessionId
	 * @return 是否删除成功
	 */
	boolean deleteBusinessSessionWithSub(String businessSessionId);

	/**
	 * 
	 * 重置当前手写对话框的所有状态，若当前无手写对话框，则不进行任何动作
	 * 若不进行此重置任务，则下次调用showxxxDialog方法时都将复用之前还原的结果
	 */
	public abstract void reset();

}
