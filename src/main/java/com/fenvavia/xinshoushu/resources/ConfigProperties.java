/*
 * Config properties read as UTF-8 text.
 */
package com.fenvavia.xinshoushu.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 配置文件属性，按UTF-8读取（承诺文字等可含中文）
 */
public class ConfigProperties extends Properties {

	@Override
	public synchronized void load(InputStream in) throws IOException {
		// The reader replaces the ISO-8859-1 byte decoding that Properties.load(InputStream) uses
		// by default.
		load(new InputStreamReader(in, "UTF-8"));
	}
}
