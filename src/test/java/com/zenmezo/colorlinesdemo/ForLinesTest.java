/*
 * Checks the board logic in ForLines on a 60-cell board of 10 rows by 6 columns, where cell n sits
 * at row n / 6 and column n % 6 and 0 means empty. The tests cover path finding between cells,
 * lines in four-ball and five-ball mode, points for burned lines, and predicted spawns. Each test
 * builds a board with the helper below and compares the returned lists directly.
 */
package com.zenmezo.colorlinesdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The rules of the board: paths, lines, points and predictions. */
public class ForLinesTest {

	/**
	 * Returns a mutable list of 60 zeros with the given cells set to one color; a cell above 59
	 * makes set throw IndexOutOfBoundsException.
	 */
	private static List<Integer> board(int color, int... cells) {
		List<Integer> board = new ArrayList<Integer>(Collections.nCopies(60, 0));
		for (int cell : cells) board.set(cell, color);
		return board;
	}

	@Test
	public void mainPrintsItsHandMadeBoardAndItsLine() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured in a UTF-8 buffer with autoflush on, and the finally block puts the
		// real System.out back even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ForLines.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("PATH: "));
		assertTrue(text.contains("\n  0  1  1  1  1  0\n"));
		assertTrue(text.contains("PREDICTIONS are truthful? - true"));
		assertTrue(text.contains("Number of LINES? - 1\n13, 14, 15, 16, "));
	}

	@Test
	public void checkMoveFindsTheTurningPointsAndLeavesTheBoardAsItWas() {
		List<Integer> board = board(3, 0, 6, 7);
		List<Integer> before = new ArrayList<Integer>(board);
		// 6 and 7 block the way down: right along row 0, down column 2, then left
		assertEquals(Arrays.asList(2, 14, 12), ForLines.checkMove(board, 0, 12));
		// The search must leave no marks in the list it was given.
		assertEquals(before, board);
	}

	@Test
	public void checkMoveFindsNoPathToABlockedOrFullCellOrFromAnEmptyOne() {
		// Cell 59 is the bottom-right corner, and its only neighbours, 53 above and 58 to the
		// left, are filled, so nothing reaches it.
		List<Integer> board = board(2, 0, 53, 58);
		assertEquals(Collections.emptyList(), ForLines.checkMove(board, 0, 59));
		assertEquals(Collections.emptyList(), ForLines.checkMove(board, 0, 53));
		assertEquals(Collections.emptyList(), ForLines.checkMove(board, 1, 2));
		assertEquals(board(2, 0, 53, 58), board);
	}

	@Test
	public void linesRunAcrossDownAndBothDiagonals() {
		// Steps of 1, 6, 7 and 5 between cells give a row, a column, a down-right diagonal and a
		// down-left diagonal.
		assertEquals(Arrays.asList(Arrays.asList(13, 14, 15, 16)), ForLines.getLinesForBurn(board(1, 13, 14, 15, 16), 4));
		assertEquals(Arrays.asList(Arrays.asList(2, 8, 14, 20)), ForLines.getLinesForBurn(board(1, 2, 8, 14, 20), 4));
		assertEquals(Arrays.asList(Arrays.asList(0, 7, 14, 21)), ForLines.getLinesForBurn(board(1, 0, 7, 14, 21), 4));
		assertEquals(Arrays.asList(Arrays.asList(5, 10, 15, 20)), ForLines.getLinesForBurn(board(1, 5, 10, 15, 20), 4));
		// two crossing lines share a cell, which burns once
		List<List<Integer>> cross = ForLines.getLinesForBurn(board(4, 12, 13, 14, 15, 3, 9, 21), 4);
		assertEquals(2, cross.size());
		assertEquals(7, ForLines.getUniquePlaces(cross).size());
	}

	@Test
	public void noLineWrapsOntoTheNextRow() {
		// 4, 5 end row 0 and 6, 7 start row 1; step 7 goes from 11 in column 5 to 18 in column 0;
		// step 5 goes from 6 in column 0 to 11 in column 5.
		assertEquals(0, ForLines.getLinesForBurn(board(1, 4, 5, 6, 7), 4).size());
		assertEquals(0, ForLines.getLinesForBurn(board(1, 4, 11, 18, 25), 4).size());
		assertEquals(0, ForLines.getLinesForBurn(board(1, 1, 6, 11, 16), 4).size());
	}

	@Test
	public void fiveBallModeNeedsFiveInARow() {
		assertEquals(0, ForLines.getLinesForBurn(board(6, 0, 1, 2, 3), 5).size());
		assertEquals(Arrays.asList(Arrays.asList(0, 1, 2, 3, 4)), ForLines.getLinesForBurn(board(6, 0, 1, 2, 3, 4), 5));
	}

	@Test
	public void pointsInBothModes() {
		List<Integer> four = Arrays.asList(0, 1, 2, 3);
		List<Integer> five = Arrays.asList(0, 1, 2, 3, 4);
		List<Integer> six = Arrays.asList(0, 1, 2, 3, 4, 5);
		// In four-ball mode, lines of 4, 5 and 6 score 4, 14 and 24; in five-ball mode, 5 and 6
		// score 10 and 25. A list of lines scores the sum.
		assertEquals(4, ForLines.countPoints(Arrays.asList(four), 4));
		assertEquals(14 + 24, ForLines.countPoints(Arrays.asList(five, six), 4));
		assertEquals(10 + 25, ForLines.countPoints(Arrays.asList(five, six), 5));
	}

	@Test
	public void predictionsTakeDistinctEmptyCellsAndStayTruthfulUntilOneIsFilled() {
		List<Integer> board = board(1, 0, 1, 2);
		// Predictions come as a flat list of (cell, color) pairs, three pairs here, with colors
		// from 1 to 6.
		List<Integer> predictions = ForLines.getPredictions(board);
		assertEquals(6, predictions.size());
		Set<Integer> cells = new HashSet<Integer>();
		for (int i = 0; i < 6; i += 2) {
			assertEquals(0, (int) board.get(predictions.get(i)));
			assertTrue(predictions.get(i + 1) >= 1 && predictions.get(i + 1) <= 6);
			cells.add(predictions.get(i));
		}
		assertEquals(3, cells.size());
		assertTrue(ForLines.checkPredictions(board, predictions));
		// Filling the third predicted cell makes the predictions no longer truthful.
		board.set(predictions.get(4), 2);
		assertFalse(ForLines.checkPredictions(board, predictions));

		// With only cells 7 and 42 empty, the first two predictions must take exactly those two
		// cells.
		List<Integer> nearlyFull = new ArrayList<Integer>(Collections.nCopies(60, 3));
		nearlyFull.set(7, 0);
		nearlyFull.set(42, 0);
		List<Integer> two = ForLines.getPredictions(nearlyFull);
		assertEquals(new HashSet<Integer>(Arrays.asList(7, 42)), new HashSet<Integer>(Arrays.asList(two.get(0), two.get(2))));
		assertEquals(2, ForLines.getEmptyPlaces(nearlyFull));
	}
}
