/*
 * Game rules for a lines puzzle on a board held as a flat list of WIDTH*HEIGHT cells, indexed
 * row*WIDTH + column, where 0 is empty and 1..COLOR_COUNT are ball colors. checkMove finds a route
 * by flooding negative distance marks outward from the moving ball and then walking back from the
 * target. Upcoming balls travel as a flat list of place/color pairs through getPredictions,
 * checkPredictions and predictionsOccur. getLinesForBurn, getUniquePlaces, burnLines and
 * countPoints find, clear and score same-colored runs. Several methods change the passed list in
 * place and also return it.
 */
package com.zenmezo.colorlinesdemo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ForLines {
	public final static int HEIGHT = 10;
	public final static int WIDTH = 6;
	public final static int COLOR_COUNT = 6;
	public final static int START_NUMBER = 3;
	public final static int PREDICT_COUNT = 3;
	
	private ForLines() {}

	/**
	 * Counts cells moved along a path compressed by filterPath: a jump under WIDTH is a horizontal
	 * run counted cell by cell, and a larger jump is a vertical run counted in rows. Example: from
	 * 0 with path [3, 15] gives 3 + 12/6 = 5.
	 */
	public static int getMoveSteps(List<Integer> path, int from) {
		int res = 0;
		
		int tmp_from = from;
		for (int i = 0; i < path.size(); i++) {
			int tmp = Math.abs(path.get(i) - tmp_from);
			tmp_from = path.get(i);
			if (tmp < WIDTH)
				res += tmp; else
				res += tmp / WIDTH;
		}
		
		return res;
	}
	
	/**
	 * Demo on the hand-built board: cell 0 is empty there, so checkMove returns an empty path and
	 * "FROM? TO?" is printed, and the balls at 13..16 form the single line found with minIn 4.
	 */
	public static void main(String[] args) {

		List<Integer> l = generatedByHand();
		
		List<Integer> way = checkMove(l,0,59);
		System.out.println((way.size() != 0 ? "Moved from " + 0 + " to " + 59 : "FROM? TO?"));
		System.out.print("PATH: ");
		for (Integer temp : way)
			System.out.print(temp + " ");
		
		for (int i = 0; i < l.size(); i++) {
			if (i%WIDTH == 0) System.out.println("");
			System.out.print((l.get(i) >= 0 ? "  " : " ") + l.get(i));
		}
		System.out.println("");
		
		List<Integer> predictions = getPredictions(l);
		System.out.print("PREDICTIONS: ");
		for (int i = 0; i<predictions.size(); i++)
			System.out.print(predictions.get(i) + " ");
		
		System.out.print("\nPREDICTIONS are truthful? - " + checkPredictions(l, predictions));
		System.out.println("");
		
		int minIn = 4;
		System.out.print("Number of LINES? - " + getLinesForBurn(l, minIn).size());
		for (List<Integer> line : getLinesForBurn(l, minIn)) {
			System.out.println("");
			for (Integer place : line)
				System.out.print(place + ", ");
		}
	}

	/**
	 * Empty board with color 1 at cells 13 to 16, which is row 2, columns 1 to 4.
	 */
	public static List<Integer> generatedByHand() {
		List<Integer> l = new ArrayList<Integer>(WIDTH * HEIGHT);
		for (int i = 0; i < WIDTH*HEIGHT; i++) l.add(0);
		for (int i = 0; i < WIDTH-2; i++) l.set(i+13, 1);
		
		return l;
	}

	public static List<Integer> start() {
		List<Integer> l = new ArrayList<Integer>(WIDTH*HEIGHT);
		
		for (int i = 0; i < (WIDTH)*HEIGHT; i++) 
			l.add(0);
		
		Random r = new Random();
		int i = 0;
		// Retries random cells until START_NUMBER distinct empty ones each get a color from 1 to
		// COLOR_COUNT.
		while (i < START_NUMBER) {
			int place = r.nextInt(l.size());
			if (l.get(place) == 0) {
				l.set(place, r.nextInt(COLOR_COUNT) + 1);
				i++;
			}
		}
		
		return l;
	}
	
	/**
	 * The above and below entries may fall outside the board, so callers bounds-check every entry.
	 */
	private static int[] getPositions(List<Integer> l, int place) {
		// neighbours: 0 above, 1 right, 2 below, 3 left (-1 where off the row)
		int[] pos = new int[4];
		pos[0] = place - WIDTH; pos[2] = place + WIDTH;
		if ((place % WIDTH) < WIDTH - 1) pos[1] = place + 1; else pos[1] = -1;
		if ((place % WIDTH) > 0) pos[3] = place - 1; else pos[3] = -1;
		
		return pos;
	}
	
	/**
	 * Marks every empty in-board neighbour of place with point and reports whether any was marked;
	 * occupied and already-marked cells keep their value.
	 */
	private static boolean cross(List<Integer> list, int place, int point) {
		boolean is_put = false;
		int[] pos = getPositions(list, place);
		
		for (int k = 0; k < 4; k++) {
			if (pos[k] >= 0 && pos[k] < list.size()) {
				if (list.get(pos[k]) == 0) {
					list.set(pos[k], point);
					is_put = true;
				}
			}
		}
		return is_put;
	}
	
	/**
	 * Breadth-first flood: the neighbours of from get -1, then each pass gives the empty
	 * neighbours of every -d cell the value -(d+1), so each reachable empty cell ends up holding
	 * minus its step distance. It stops after a pass that marks nothing, and the marks stay until
	 * clear runs.
	 */
	private static void pointAreas(List<Integer> list, int from) {
		
		boolean run = true;
		int point = -1;
		
		cross(list, from, point);
		
		while (run) {
			run = false;
			for (int i = 0; i<list.size(); i++) {
				if (list.get(i) == point) {
					run |= cross(list, i, point - 1);
				}
			}
			point --;
		}
	}
	
	private static void clear(List<Integer> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) < 0) list.set(i, 0);
		}
	}
	
	/**
	 * Drops cells in the middle of straight runs, keeping the corners and the end. Example: from 0
	 * with [1,2,3,9,15], the steps of 1 collapse to 3 and the steps of 6 collapse to 15, giving
	 * [3,15].
	 */
	private static List<Integer> filterPath(List<Integer> path, int from) {
		int last = from;
		int next = path.get(0);
		int minNext = Math.abs(last - next);
		int i = 1;
		while (i < path.size()) {
			next = path.get(i);
			int lastMin = Math.abs(next - path.get(i-1));
			if (lastMin == minNext) {
				path.remove(i-1);
			} else {
				minNext = lastMin;
				i++;
			}
		}

		return path;
	}
	
	/**
	 * Returns the route from an occupied from to an empty to as turn cells ending at to, with from
	 * excluded. It returns an empty list when the move is illegal or unreachable. The board is
	 * marked during the search and restored by clear on both outcomes.
	 */
	public static List<Integer> checkMove(List<Integer> list, int from, int to) {
		
		List<Integer> path = Collections.emptyList();
		
		if (list.get(from) != 0 && list.get(to) == 0) {

			pointAreas(list, from);
			
			if (list.get(to) < 0) {
				path = new ArrayList<Integer>(Math.abs(list.get(to)));
				path.add(to);
				
				//-1 , -2, -3, -4, -5
				for (int i = 1; i < Math.abs(list.get(to)); i++) {
					int[] positions = getPositions(list, path.get(i-1));
					for (int j = 0; j<positions.length; j++) {
						if (positions[j] >= 0 && positions[j] < list.size()) {
							int tmp = list.get(positions[j]);
							// A cell marked -d has a neighbour marked -(d-1) unless d is 1, so
							// each step moves one cell closer to from, collecting d cells from to
							// back to a neighbour of from.
							if (tmp > list.get(path.get(i-1)) && tmp < 0) {
								path.add(positions[j]);
								break;
							}
						}
					}
				}
				
				clear(list);
				
				// The walk ran from to back toward from; reversing makes the path start next to
				// from, as filterPath and getMoveSteps expect.
				Collections.reverse(path);
				path = filterPath(path, from);
			} else {
				clear(list);
				path = Collections.emptyList();
			}
		} else {
			path = Collections.emptyList();
		}
		return path;
	}
	
	/**
	 * Picks up to PREDICT_COUNT distinct empty cells at random, fewer when fewer are empty and
	 * none on a full board, and returns them as [place, color, place, color, ...].
	 */
	public static List<Integer> getPredictions(List<Integer> list) {
		List<Integer> predictions = new ArrayList<Integer>(PREDICT_COUNT*2);
		List<Integer> pl = new ArrayList<Integer>();
		
		for (int i = 0; i<list.size(); i++) 
			if (list.get(i) == 0) pl.add(i);
		
		Random r = new Random();
		int i = 0;
		// place predict
		int n;
		if (PREDICT_COUNT < pl.size()) n = PREDICT_COUNT; else n = pl.size();
		
		while (i < n) {
			int place = r.nextInt(pl.size());
			boolean put = true;
			for (int j = 0; j < predictions.size()/2; j++) {
				if (predictions.get(j*2) == pl.get(place)) {
					put = false;
					break;
				}
			}
			if (put) {
				predictions.add(pl.get(place));
				predictions.add(r.nextInt(COLOR_COUNT) + 1);
				i++;
			}
		}
		
		return predictions;
	}

	/**
	 * Returns false once any predicted cell has been filled since the predictions were made.
	 */
	public static boolean checkPredictions(List<Integer> list, List<Integer> predictions) {
		for (int i = 0; i<predictions.size()/2; i++) {
			if (list.get(predictions.get(i*2)) != 0) {
				return false;
			}
		}
		return true;
	}
	
	public static List<Integer> predictionsOccur(List<Integer> list, List<Integer> predictions) {
		for (int i = 0; i<predictions.size()/2; i++) {
			list.set(predictions.get(i*2), predictions.get(i*2 + 1));
		}
		return list;
	}
	
	private static List<List<Integer>> removeModifiers(List<List<Integer>> list) {
		
		for (List<Integer> l : list) {
			l.remove(0);
		}
		
		return list;
	}
	
	
	/**
	 * Walks from place in steps of mod while cells keep the same value. line[0] holds the
	 * direction marker, so a valid line needs minIn+1 entries. Marker 1 is horizontal, 6 vertical
	 * and 7 the down-right diagonal, and 12 becomes a step of WIDTH-1 for the down-left diagonal
	 * while 12 stays stored as the marker.
	 */
	private static List<Integer> getLineForBurn(List<Integer> list, int place, int mod, int minIn) {
		List<Integer> line = new ArrayList<Integer>();
		line.add(mod);
		line.add(place);
		boolean complite = true;
		int i = 1;
		int max_width = list.size(); 
		if (mod == 1) 
			max_width = place - place%WIDTH + WIDTH;
		else if (mod == 12) mod = WIDTH - 1; 
		
		while (complite) {
			int tmp = place + i*mod;
			if (tmp < max_width && tmp >= 0) {
				// Consecutive cells may differ by at most one column, which stops steps wrapping
				// onto another row; for example, step 7 from cell 5 (column 5) to cell 12 (column
				// 0) ends the line.
				int width_value = Math.abs(line.get(i)%WIDTH - tmp%WIDTH);
				if (list.get(place) == list.get(tmp) && width_value < 2) 
					line.add(tmp); else 
					complite = false;
			} else complite = false;
			i++;
		}
		
		if (line.size() < minIn + 1) line = Collections.emptyList();
		
		return line;
	}
	
	/**
	 * Skips a start cell already inside a found line of the same direction, so each run is
	 * reported once, from its lowest index, because getLinesForBurn scans upward.
	 */
	private static boolean notMentioned(List<List<Integer>> lines, int place, int mod) {
		for (List<Integer> l : lines) {
			for (int i = 1; i < l.size(); i++) 
				if (l.get(i) == place && l.get(0) == mod) return false;
		}
		return true;
	}
	
	private static List<List<Integer>> addLineIfExists(List<Integer> l, List<List<Integer>> lines, int place, int mod, int minIn) {
		if (notMentioned(lines, place, mod)) {
			List<Integer> line = getLineForBurn(l, place, mod, minIn);
			if (line.size() > 0) lines.add(line);
		}
		
		return lines;
	}
	
	public static List<List<Integer>> getLinesForBurn(List<Integer> list, int minIn) {
		List<List<Integer>> lines = new ArrayList<List<Integer>>();
		
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i) != 0) {
				
				for (int j = 1; j < 5; j++) {
					// j = 1..4 yields the markers 1, 6, 7 and 12.
					int mod = j%2 + (j/2)*6;
					lines = addLineIfExists(list, lines, i, mod, minIn);
				}
			}
		}
		
		// Strips the direction markers; a cell can still appear in lines of two directions, and
		// getUniquePlaces merges those.
		return removeModifiers(lines);
	}
	
	public static List<Integer> getUniquePlaces(List<List<Integer>> l) {
		
		List<Integer> res = new ArrayList<Integer>();
		
		for (List<Integer> line : l)
			for (Integer place : line)
			{
				boolean b = true;
				for (int i = 0; i < res.size(); i++) {
					if (res.get(i) == place) b = false;
				}
				if (b) res.add(place);
			}
		
		return res;
	}
	
	/**
	 * Sets every cell of every line to 0; a cell shared by two lines is just cleared twice.
	 */
	public static List<Integer> burnLines(List<Integer> list, List<List<Integer>> lines) {
		
		for (List<Integer> line : lines)
			for (Integer place : line)
				list.set(place, 0);
		
		return list;
		
	}
	
	/**
	 * With minIn 4 a line scores 4 + (size % 4) * 10, for example 4 for four balls and 14 for
	 * five. Otherwise a line scores 10 + (size % 5) * 15, for example 10 for five balls.
	 */
	public static int countPoints(List<List<Integer>> lines, int minIn) {
		int points = 0;
		
		for (List<Integer> line : lines) {
			if (minIn == 4)
				points += minIn + line.size()%minIn*10; else
				points += 10 + line.size()%5*15;
		}
		
		return points;
	}
	
	public static int getEmptyPlaces(List<Integer> list) {
		int res = 0;
		for (Integer i : list)
			if (i == 0) res++;
		
		return res;
	}
}
