/*
 * Trims a price being typed into an Editable: a lone or leading decimal point is removed, and more
 * than two decimal places are cut off.
 */
package com.welsaro.automarket.user.app.utils;

import android.text.Editable;

public class PriceWatcher {

	public static void watcher(Editable s) {
		String priceStr = s.toString();
		// 过滤第一次输入小数点
		if (priceStr.length() == 1) {
			if (priceStr.equals(".")) {
				// Input that is just "." is emptied.
				s.clear();
				s.append("");
			}
		}
		// 过滤小数点后两位小数
		else if (priceStr.contains(".")) {
			int priceNumb = priceStr.indexOf(".");
			if(priceNumb == 0){
				// A leading point is dropped, so ".5" becomes "5".
				String newPriceStr = priceStr.substring(1, priceStr.length());
				s.clear();
				s.append(newPriceStr);
			}else{
				String numStr = priceStr.substring(priceNumb + 1);
				if (numStr.length() > 2) {
					// Keeps up to two digits after the point, so "12.345" becomes "12.34".
					String price = priceStr.substring(0, priceNumb + 3);
					s.clear();
					s.append(price);
				}
			}
			
		}
	}

}
