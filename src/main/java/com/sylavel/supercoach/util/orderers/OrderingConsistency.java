/*
 * Supplies the consistency table for a player list: the header and row layouts, the ids of its
 * eight stat columns, the dropdown sort labels, and a comparator for the chosen dropdown index.
 * ViewHolder binds one row's views once and fills them from the player's first PlayerStats entry.
 * It shows only the page of stat columns picked by the first set bit. The columns array order
 * links getColumns, the view lookups and the visibility indices, so all three must change
 * together.
 */
package com.sylavel.supercoach.util.orderers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.view.ImageViewSquare;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.BitSet;
import java.util.Comparator;

public class OrderingConsistency extends PlayerOrdering {

	/**
	 * Entry 0 backs getHeaderLayout and entry 1 backs getContentLayout.
	 */
	private static int[] layout = new int[]{R.layout.listview_header_consistency, R.layout.listview_row_consistency};
	/**
	 * Package-visible so the static ViewHolder can read it; entry k is the column tested with
	 * index k in setVisibleColumns.
	 */
	static int[] columns = new int[] { R.id.column_pld, R.id.column_consistency_rating, R.id.column_score_range, 
									   R.id.column_last_total_avg,  R.id.column_be,  R.id.column_proj_rd1_score,
									   R.id.column_3rd_avg,  R.id.column_5rd_avg };

	public OrderingConsistency(Context c) {
		super(c);
	}

	@Override
	public Comparator<Player> getDropdownComparator(final int position) {
		return new Comparator<Player>() {
			@Override
			public int compare(Player d1, Player d2) {
				switch (position) {
				case 0:
					return d1.lastName.compareTo(d2.lastName);
					
				case 1:
					// Numeric keys subtract d1 from d2 so larger values come first; each compared
					// player needs a first stats entry.
					return d2.playerStats.get(0).price - d1.playerStats.get(0).price;
					
				case 2:
					return d1.team.name.compareTo(d2.team.name);

				case 3:
					// Players with no positions sort after those with any, and two without
					// positions tie; otherwise the first position of each decides.
					boolean noPos1 = d1.positions == null || d1.positions.isEmpty();
					boolean noPos2 = d2.positions == null || d2.positions.isEmpty();
					if (noPos1 || noPos2) {
						return noPos1 == noPos2 ? 0 : (noPos1 ? 1 : -1);
					}
					return d1.positions.get(0).position.compareTo(d2.positions.get(0).position);
					
				case 4:
					return d2.playerStats.get(0).totalGames - d1.playerStats.get(0).totalGames;
				
				case 5:
					// Floating-point ratings use compareValue with d2 first, giving the same
					// descending order as the integer cases.
					return compareValue(d2.playerStats.get(0).consistencyRating, d1.playerStats.get(0).consistencyRating);
					
				case 6:
					return d2.playerStats.get(0).points - d1.playerStats.get(0).points;
					
				case 7:
					return d2.playerStats.get(0).projectedNextRoundBE - d1.playerStats.get(0).projectedNextRoundBE;
					
				case 8:
					return compareValue(d2.playerStats.get(0).projectedNextRoundScore, d1.playerStats.get(0).projectedNextRoundScore);

				case 9:
					return compareValue(d2.playerStats.get(0).threeRoundAverage, d1.playerStats.get(0).threeRoundAverage);
					
				case 10:
					return compareValue(d2.playerStats.get(0).fiveRoundAverage, d1.playerStats.get(0).fiveRoundAverage);
					
				default:
					return 0;
				}
			}
		};
	}

	@Override
	public int getHeaderLayout() {
		return layout[0];
	}

	@Override
	public int getContentLayout() {
		return layout[1];
	}

	@Override
	protected int[] getColumns() {
		return columns;
	}	
	
	@Override
	public String[] getSortingOptions() {
		// The order of these labels must match the case numbers in getDropdownComparator.
		return mContext.getResources().getStringArray(R.array.sorting_option_consistency);
	}
	
	/**
	 * Caches the views of one row so each update only sets text and visibility.
	 */
	public static class ViewHolder {

		private TextView pld;
		private TextView consistency_rating;
		private TextView score_range;
		private TextView last_total_avg;
		private TextView be;
		private TextView proj_rd1_score;
		private TextView three_rd_avg;
		private TextView five_rd_avg;
		
		private TextView playerName;
		private TextView serial;
		private TextView playerPosition;
		private TextView playerPrice;
		private ImageViewSquare teamColours;

		private TextAwesome recommIcon;
		
		public ViewHolder(View row) {
			// Each stat field takes its id from columns at the index it is later checked with.
			pld = (TextView)row.findViewById(columns[0]);
			consistency_rating = (TextView)row.findViewById(columns[1]);
			score_range = (TextView)row.findViewById(columns[2]);
			last_total_avg = (TextView)row.findViewById(columns[3]);
			be = (TextView)row.findViewById(columns[4]);
			proj_rd1_score = (TextView)row.findViewById(columns[5]);
			three_rd_avg = (TextView)row.findViewById(columns[6]);
			five_rd_avg = (TextView)row.findViewById(columns[7]);
			
			playerName = (TextView)row.findViewById(R.id.player_name);
			serial = (TextView)row.findViewById(R.id.serial);
			playerPosition = (TextView)row.findViewById(R.id.player_position);
			playerPrice = (TextView)row.findViewById(R.id.player_price); 
			teamColours = (ImageViewSquare)row.findViewById(R.id.player_team_colour);
			
			recommIcon =  (TextAwesome) row.findViewById(R.id.textview_recomm_icon);
		}

		public void setVisibleColumns(BitSet set, int mTotalColumn, int mColumnWidth) {
			// show only the column range of the first selected page; defaults to columns 0..3
			int start = 0;
			int end = 3;		
			// Example: mColumnWidth 3 and lowest set bit 2 give start 6 and end 8; only indices 6
			// and 7 exist, so just the two round-average columns show. With no set bit, columns 0
			// to 3 show.
			for (int i = 0; i < mTotalColumn; i++) {
				if (set.get(i)) {
					start = i * mColumnWidth;
					end = start + mColumnWidth - 1;
					break;
				}
			}
			// GONE removes a hidden column from the layout instead of leaving a gap.
			pld.setVisibility(inbetween(0, start, end) ? View.VISIBLE : View.GONE);
			consistency_rating.setVisibility(inbetween(1, start, end) ? View.VISIBLE : View.GONE);
			score_range.setVisibility(inbetween(2, start, end) ? View.VISIBLE : View.GONE);
			last_total_avg.setVisibility(inbetween(3, start, end) ? View.VISIBLE : View.GONE);
			be.setVisibility(inbetween(4, start, end) ? View.VISIBLE : View.GONE);
			proj_rd1_score.setVisibility(inbetween(5, start, end) ? View.VISIBLE : View.GONE);			
			three_rd_avg.setVisibility(inbetween(6, start, end) ? View.VISIBLE : View.GONE);
			five_rd_avg.setVisibility(inbetween(7, start, end) ? View.VISIBLE : View.GONE);
		}
		
		public void update(final Player player, final int position, final Context context) {
			// All stats come from the first PlayerStats entry, which must exist.
			final PlayerStats stats = player.playerStats.get(0);
						
			pld.setText(String.valueOf(stats.totalGames));
			consistency_rating.setText(String.format("%.2f", stats.consistencyRating));
			score_range.setText(valueOf(stats.scoreRange));
			// Stacks last points, total points and average on three lines of one cell.
			last_total_avg.setText(stats.points + "\n" + stats.totalPoints + "\n" + valueOf(stats.average));
			
			// This cell shows projectedNextRoundBE, the value case 7 of the comparator sorts on.
			be.setText(String.valueOf(stats.projectedNextRoundBE));
			
			proj_rd1_score.setText(valueOf(stats.projectedNextRoundScore));
			// %.2f needs a floating-point field and formats with the default locale.
			three_rd_avg.setText(String.format("%.2f", stats.threeRoundAverage));
			five_rd_avg.setText(String.format("%.2f", stats.fiveRoundAverage));			
			
			playerName.setText(String.valueOf(player.firstName + " " + player.lastName));	
			 
			// Turns the zero-based list index into a row number starting at 1.
			serial.setText(String.valueOf(position + 1));
			 
			StringBuilder sb = new StringBuilder();
			// Builds a comma-separated list of every position, such as "A, B" for two.
			if (player.positions != null && player.positions.size() > 0) {
				for (PlayerPosition pos : player.positions) {
					if (sb.length() == 0) {
						sb.append(pos.position);
					} else {
						sb.append(", ").append(pos.position);
					}
				}
				playerPosition.setText(sb.toString());
			}
			
			// Divides by 1000 and keeps one decimal: 512300 shows as 512.3k.
			playerPrice.setText(String.format("%.1fk", (float)stats.price / 1000));			

			PositionUtil.setTeamFlag(context, teamColours, player.teamId);
			
			// Because of the short-circuit, recommendation icons are only computed when debug is
			// enabled, and the icon is visible only if that call returns non-empty text.
			if(BaseApp.isDebugEnabled() && !TextUtils.isEmpty(CoachUtils.setRecommendationIcons(recommIcon, player.playerStats.get(0),null))){
				recommIcon.setVisibility(View.VISIBLE);
			}else{
				recommIcon.setVisibility(View.GONE);
			}
		}
	}

}
