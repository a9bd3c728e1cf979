/*
 * Mutable set of alert dialog settings that the caller fills in and the list adapters and click
 * listeners read. ImageTextAdapter takes items, itemIcons and inflater, CheckedListAdapter and
 * MultiChoiceItemClickListener keep checkedItems in step with the ListView, and
 * SingleChoiceItemClickListener uses itemClickListener and stayOpenOnItemClick.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public final class DialogParams {
	public final Context context;
	public final LayoutInflater inflater;

	public int iconId = 0;
	public Drawable icon;
	public CharSequence title;
	public CharSequence message;

	public CharSequence positiveButtonText;
	public DialogInterface.OnClickListener positiveButtonListener;

	public CharSequence negativeButtonText;
	public DialogInterface.OnClickListener negativeButtonListener;

	public CharSequence neutralButtonText;
	public DialogInterface.OnClickListener neutralButtonListener;

	public DialogInterface.OnCancelListener cancelListener;
	public boolean cancelable;
	public boolean canceledOnTouchOutside;

	public CharSequence[] items;
	public ListAdapter adapter;
	public DialogInterface.OnClickListener itemClickListener;
	public Drawable[] itemIcons;

	public boolean checkable;

	/**
	 * Starts at -1, which is outside any valid row index.
	 */
	public int checkedItem = -1;

	// if items are multi-choice
	public boolean[] checkedItems;

	public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
	public AdapterView.OnItemSelectedListener itemSelectedListener;

	public boolean inverseBackground;
	public boolean stayOpenOnItemClick;

	public View customView;
	public boolean showCustomTitle;

	/**
	 * Dialogs are cancelable, including by a touch outside, unless the caller clears these flags.
	 * The inflater comes from the context's layout inflater service.
	 */
	public DialogParams(Context context) {
		this.context = context;
		this.cancelable = true;
		this.canceledOnTouchOutside = true;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
}
