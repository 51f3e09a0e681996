/*
 * Shows a flat list of FormationBean items in a list view two per row, so row p draws item 2p on
 * the left and item 2p+1 on the right. getView builds a ViewHolder once per inflated row view and
 * rebinds it on every call. Each half gets a cover image, nickname, like count and, when
 * needCorner is set, a ranked corner badge. Tapping a cover opens a detail page through PageCtrl
 * with the item's id, title, cover, photo list and the adapter's own title. The list given to the
 * constructor is the one the adapter reads and changes; of setData, clear and addData, only clear
 * calls notifyDataSetChanged.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.Roate45RightTextView;

import java.util.ArrayList;

public class PlayerPhotoListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Flat item list; the row count and both halves of each row are derived from its indices.
	 */
	private ArrayList<FormationBean> list;

	/**
	 * Overwritten by the constructor; when true each half shows a numbered rank badge, and when
	 * false the badge views are hidden.
	 */
	private boolean needCorner = true;

	/**
	 * Passed as the fourth argument to PageCtrl.startNewsDetail2Activity on every cover tap.
	 */
	private String mTitle = "";

	public PlayerPhotoListAdapter(Context context,
			ArrayList<FormationBean> list, String title, boolean needCorner) {
		this.context = context;
		this.list = list;
		this.mTitle = title;
		this.needCorner = needCorner;
	}

	/**
	 * With both lists non-null the adapter switches to a fresh copy of the given list, so later
	 * changes to the caller's list do not show here. A null argument empties the current list
	 * instead, and if the current list is null nothing changes; no redraw is requested.
	 */
	public void setData(ArrayList<FormationBean> list) {
		if (this.list != null && list != null) {
			this.list = new ArrayList<FormationBean>(list);
		} else if (this.list != null) {
			this.list.clear();
		}
	}

	public void clear() {
		if (this.list != null) {
			this.list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the current list in place, which must already be non-null; the caller has to
	 * trigger the redraw.
	 */
	public void addData(ArrayList<FormationBean> list) {
		this.list.addAll(list);
	}

	public boolean isNeedCorner() {
		return needCorner;
	}

	public void setNeedCorner(boolean needCorner) {
		this.needCorner = needCorner;
	}

	// Each row shows two items side by side
	@Override
	public int getCount() {
		// Rounds half the size up: 5 items give 5/2 + 5%2 = 2 + 1 = 3 rows, the last with only a
		// left item, while 4 items give 2 rows.
		return list == null ? 0 : list.size() / 2 + list.size() % 2;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and look up the child views only for a new row view; recycled views already
		// carry their holder in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_playerphoto,
					null);

			ViewHolder holder = new ViewHolder();

			holder.ivImageLeft = (ImageLoadView) convertView
					.findViewById(R.id.ivImage_left);
			holder.ivImageRight = (ImageLoadView) convertView
					.findViewById(R.id.ivImage_right);

			holder.relativeLeftBg = (RelativeLayout) convertView
					.findViewById(R.id.relativeLeftBg);

			holder.relativeRightBg = (RelativeLayout) convertView
					.findViewById(R.id.relativeRightBg);

			holder.tvLeftPos = (Roate45RightTextView) convertView
					.findViewById(R.id.tvLeftPos);

			holder.tvRightPos = (Roate45RightTextView) convertView
					.findViewById(R.id.tvRightPos);

			holder.tvLeftPlayName = (TextView) convertView
					.findViewById(R.id.tvLeftPlayName);

			holder.tvRightPlayName = (TextView) convertView
					.findViewById(R.id.tvRightPlayName);

			holder.tvLeftPlayding = (TextView) convertView
					.findViewById(R.id.tvLeftPlayding);

			holder.tvRightPlayding = (TextView) convertView
					.findViewById(R.id.tvRightPlayding);

			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();


		// Row 2 draws items 4 and 5; the bound check below skips a half that falls past the end of
		// the list.
		int leftPos = position * 2;
		if (leftPos <= list.size() - 1) {
			final FormationBean formation = list.get(leftPos);

			if (formation != null) {
				String imageUrl = formation.getBigCover();
				if (imageUrl != null && !imageUrl.equals("")) {
					holder.ivImageLeft.setVisibility(View.VISIBLE);
					holder.ivImageLeft
							.setDefBitmapResID(R.drawable.def_gray_small);
					holder.ivImageLeft.loadImage(imageUrl);

					// A new listener on each bind captures this row's item, so a recycled view
					// always opens the item it now shows.
					holder.ivImageLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String newId = String.valueOf(formation.getId());
							PageCtrl.startNewsDetail2Activity(context, newId, formation.getTitle(), mTitle,
									formation.getBigCover(), formation.getPhotoUrlList());
						}
					});

				} else {
					// A recycled row drops the image and the tap of the item it showed before.
					holder.ivImageLeft.setImageResource(R.drawable.def_gray_small);
					holder.ivImageLeft.setOnClickListener(null);
				}
				if (needCorner) {
					// Rank is the 1-based list index, and the left half only ever holds odd ranks:
					// 1 and 3 get their own backgrounds, while 5, 7 and later share bg_corner4.
					int index = leftPos + 1;

					if (index == 1) {
						holder.relativeLeftBg
								.setBackgroundResource(R.drawable.bg_corner1);
					} else if (index == 3) {
						holder.relativeLeftBg
								.setBackgroundResource(R.drawable.bg_corner3);
					} else {
						holder.relativeLeftBg
								.setBackgroundResource(R.drawable.bg_corner4);
					}
					holder.tvLeftPos.setText("NO:" + index);

					holder.relativeLeftBg.setVisibility(View.VISIBLE);
					holder.tvLeftPos.setVisibility(View.VISIBLE);
				} else {
					holder.relativeLeftBg.setVisibility(View.GONE);
					holder.tvLeftPos.setVisibility(View.GONE);
				}
				holder.tvLeftPlayName.setText(formation.getNickName());
				int dingCountNum = formation.getDingCount();
				// Counts above 999 display as "999+", so 1500 shows 999+, and zero shows "0".
				if (dingCountNum != 0) {
					holder.tvLeftPlayding.setText(dingCountNum > 999 ? "999+" : String
							.valueOf(dingCountNum));
				} else {
					holder.tvLeftPlayding.setText(dingCountNum + "");
				}
			}
		}

		// Right half of the row; for the last row of an odd-length list this index is one past the
		// end.
		int rightPos = position * 2 + 1;
		if (rightPos <= list.size() - 1) {
			final FormationBean formation = list.get(rightPos);
			if (formation != null) {
				String imageUrl = formation.getBigCover();
				if (imageUrl != null && !imageUrl.equals("")) {
					// The right views may have been hidden when this recycled view last showed a
					// row without a right item, so they are made visible again before use.
					holder.ivImageRight.setVisibility(View.VISIBLE);
					holder.ivImageRight
							.setDefBitmapResID(R.drawable.def_gray_small);
					holder.ivImageRight.loadImage(imageUrl);

					holder.ivImageRight
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String newId = String.valueOf(formation
											.getId());
									PageCtrl.startNewsDetail2Activity(context,
											newId, formation.getTitle(),
											mTitle, formation.getBigCover(),
											formation.getPhotoUrlList());
								}
							});

				} else {
					holder.ivImageRight.setVisibility(View.VISIBLE);
					holder.ivImageRight.setImageResource(R.drawable.def_gray_small);
					holder.ivImageRight.setOnClickListener(null);
				}

				if (needCorner) {
					// The right half holds only even ranks, and only rank 2 gets its own
					// background.
					int index = rightPos + 1;
					if (index == 2) {
						holder.relativeRightBg
								.setBackgroundResource(R.drawable.bg_corner2);
					} else {
						holder.relativeRightBg
								.setBackgroundResource(R.drawable.bg_corner4);
					}
					holder.tvRightPos.setText("NO:" + index);

					holder.relativeRightBg.setVisibility(View.VISIBLE);
					holder.tvRightPos.setVisibility(View.VISIBLE);
				} else {
					holder.relativeRightBg.setVisibility(View.GONE);
					holder.tvRightPos.setVisibility(View.GONE);
				}
				// Re-show the name and count that the empty-right branch below may have hidden
				// during an earlier use of this view.
				holder.tvRightPlayName.setVisibility(View.VISIBLE);
				holder.tvRightPlayName.setText(formation.getNickName());
				int dingCountNum = formation.getDingCount();
				holder.tvRightPlayding.setVisibility(View.VISIBLE);
				if (dingCountNum != 0) {
					holder.tvRightPlayding.setText(dingCountNum > 999 ? "999+" : String
							.valueOf(dingCountNum));
				} else {
					holder.tvRightPlayding.setText(dingCountNum + "");
				}
			}
		} else {
			// No right item: hide every right-half view so a recycled row does not show the
			// previous item's content.
			holder.ivImageRight.setVisibility(View.GONE);
			holder.relativeRightBg.setVisibility(View.GONE);
			holder.tvRightPos.setVisibility(View.GONE);
			holder.tvRightPlayName.setVisibility(View.GONE);
			holder.tvRightPlayding.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the ten child views of one row view and is stored in its tag, so findViewById runs
	 * only at inflation.
	 */
	private static final class ViewHolder {
		ImageLoadView ivImageLeft;
		ImageLoadView ivImageRight;

		RelativeLayout relativeLeftBg;
		RelativeLayout relativeRightBg;

		Roate45RightTextView tvLeftPos;
		Roate45RightTextView tvRightPos;

		TextView tvLeftPlayName;
		TextView tvRightPlayName;

		TextView tvLeftPlayding;
		TextView tvRightPlayding;
	}
}
