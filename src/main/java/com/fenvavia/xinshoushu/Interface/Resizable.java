/*
 * Contract for objects that resize to fit and release their resources.
 */
package com.fenvavia.xinshoushu.Interface;

public interface Resizable {

		/**
		 * 调整为适当大小
		 */
		public void resize();

		/**
		 * 回收资源
		 */
		public void recycle();
}
