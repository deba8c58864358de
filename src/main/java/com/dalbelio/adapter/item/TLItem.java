/*
 * Base for rows built fresh on each call: getView inflates getLayoutIdToAdapter with no parent,
 * builds the element with getViewElementToAdapter and binds it with makeViewToAdapter. The
 * ToAdapter hooks default to the abstract methods, which lets subclasses such as TLFlashableItem
 * wrap them.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class TLItem {

	public interface ViewElement {
	}

	public String id;
	public int badgeCount;
	
	/**
	 * Held weakly, so an item kept in a list does not keep its Context alive; getContext returns
	 * null once the Context is collected.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * Keyed tags are stored apart from the single tag, so setTag(key, value) and setTag(tag) never
	 * overwrite each other.
	 */
	private HashMap<Integer, Object> tagMap;
	private Object tag;

	public TLItem(Context context) {
		this.contextRef = new WeakReference<>(context);
		this.tagMap = new HashMap<>();
	}

	public Context getContext() {
		return this.contextRef.get();
	}

	public View getView(int position) {
		View baseView = LayoutInflater.from(getContext()).inflate(
				getLayoutIdToAdapter(), null);
		View view = makeViewToAdapter(position, baseView,
				getViewElementToAdapter(position, baseView));
		return view;
	}
	
	public void setTag(int key, Object value) {
		this.tagMap.put(key, value);
	}
	
	public Object getTag(int key) {
		return this.tagMap.get(key);
	}
	
	public Object getTag() {
		return tag;
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isEnabled() {
		return true;
	}
	
	public View getView() {
		// Binds as position 1, so a row that checks odd or even, such as RssItem, gets its odd
		// background.
		return getView(1);
	}
	
	/*-------------override methods--------------*/	
	public int getLayoutIdToAdapter() {
		return getLayoutId();
	}
	
	public ViewElement getViewElementToAdapter(int position, View baseView) {
		return getViewElement(position, baseView);
	}

	public View makeViewToAdapter(int position, View baseView, ViewElement viewElement) {
		return makeView(position, baseView, viewElement);
	}
	
	
	/*--------------abstract methods------------*/
	/**
	 * 表示行レイアウトのID
	 */
	abstract int getLayoutId();
	
	/**
	 * 表示要素を取得する
	 * @param position 位置
	 * @param baseView インスタンスを生成したviewをそのまま渡す
	 */
	abstract ViewElement getViewElement(int position, View baseView);

	/**
	 * 表示要素をViewにセットする
	 * @param position 位置
	 */
	abstract View makeView(int position, View baseView, ViewElement viewElement);

}
