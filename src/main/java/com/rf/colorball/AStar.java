/*
 * Finds a shortest four-directional route across the ball grid with A*. The constructor copies
 * ivColor into a grid of MyPosition cells and seeds the start's costs. start() then repeatedly
 * moves the open cell with the lowest F into closedQueue and updates its neighbours, until the
 * goal is taken or nothing is open. getPath() afterwards follows the preMyPosition links those
 * updates left. Cells, queues and cost arrays belong to one instance, so each search needs a new
 * AStar, with getPath() called after start().
 */
package com.rf.colorball;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AStar {
    byte NumberOfColumn;
    byte NumberOfColumnMax;

    /**
     * Membership is tested with contains, which for MyPosition is object identity because it does
     * not override equals.
     */
    Queue<MyPosition> openQueue;// 待檢查的路徑
    Queue<MyPosition> closedQueue;// 已檢查的路徑
    /**
     * Indexed [x][y] and allocated NumberOfColumnMax square, but only the first NumberOfColumn
     * rows and columns are filled; neighbour lookups stay inside that range through checkPosValid.
     */
    MyPosition maze[][];

    MyPosition startPosition, endPosition;// 起點與終點
    /**
     * Total, cost-so-far and estimated-remaining values per cell, indexed [x][y];
     * Integer.MAX_VALUE marks a cell not yet reached.
     */
    int[][] FList, GList, HList;// 級聯數組

    public AStar(byte[][] ivColor, MyPosition startPosition, MyPosition endPosition) {
        NumberOfColumn = ColorBall.NumberOfColumn;// 要將變數補上byte
        NumberOfColumnMax = ColorBall.NumberOfColumnMax;// 要將變數補上byte
        maze = new MyPosition[NumberOfColumnMax][NumberOfColumnMax];
        openQueue = null;// 待檢查的路徑
        closedQueue = null;// 已檢查的路徑
        FList = null;// 級聯數組
        GList = null;// 級聯數組
        HList = null;// 級聯數組

        this.startPosition = startPosition;
        this.endPosition = endPosition;

        // 傳入的參數必須是byte[][]
        for (byte y = 0; y < NumberOfColumn; y++) {// y
            for (byte x = 0; x < NumberOfColumn; x++) {// x
                maze[x][y] = new MyPosition(x, y, ivColor[x][y]);
            }// for x
        }// for y
        openQueue = new LinkedList<MyPosition>();
        closedQueue = new LinkedList<MyPosition>();
        FList = new int[maze.length][maze[0].length];
        GList = new int[maze.length][maze[0].length];
        HList = new int[maze.length][maze[0].length];

        for (int iy = 0; iy < NumberOfColumn; iy++) {
            for (int ix = 0; ix < NumberOfColumn; ix++) {
                FList[ix][iy] = Integer.MAX_VALUE;
                GList[ix][iy] = Integer.MAX_VALUE;
                HList[ix][iy] = Integer.MAX_VALUE;

            }
        }
        // Must come after the arrays are built, since it writes the start's costs into them.
        init();
    }// AStar

    private void init() {
        // 尚未檢查的路徑只放入起點
        openQueue.offer(startPosition);
        // 取出起點xy
        int start_x = startPosition.getX();
        int start_y = startPosition.getY();
        // 取出終點xy
        int goal_x = endPosition.getX();
        int goal_y = endPosition.getY();
        // 設定start的g與h
        GList[start_x][start_y] = 0;// 從開頭起算的代價值
        // With start (0,0) and end (3,2) this gives H = 5, so F = 5.
        HList[start_x][start_y] = getDistance(start_x, start_y, goal_x, goal_y);
        FList[start_x][start_y] = GList[start_x][start_y] + HList[start_x][start_y];
    }

    public void start() {
        while (true) {
            // 尋找最短的f，將它設為待探索點
            MyPosition currentPoint = findShortestFPoint();
            // Null means the open set is empty: the end is unreachable and its maze cell keeps no
            // predecessor.
            if (currentPoint == null) {
                break;
            }
            // 已到達終點時結束
            if (currentPoint.getX() == endPosition.getX() && currentPoint.getY() == endPosition.getY()) {
                break;
            }
            // 更新待探索點四方位點
            updateNeighborPoints(currentPoint);
        }// while
    }

    private MyPosition findShortestFPoint() {
        int shortestFValue = Integer.MAX_VALUE;// 設定為無窮大
        MyPosition shortestFPoint = null;

        for (MyPosition currentPoint : openQueue) {
            // Using <= lets a later cell of equal F replace an earlier one, so ties go to the last
            // such cell in queue order.
            if (FList[currentPoint.getX()][currentPoint.getY()] <= shortestFValue) {
                shortestFPoint = currentPoint;
                shortestFValue = FList[currentPoint.getX()][currentPoint.getY()];
            }// if
        }// for
        if (shortestFValue != Integer.MAX_VALUE) {
            openQueue.remove(shortestFPoint);
            closedQueue.offer(shortestFPoint);
        }
        return shortestFPoint;
    }// findShortestFPoint

    private void updateNeighborPoints(MyPosition currentPoint) {
        int current_x = currentPoint.getX();
        int current_y = currentPoint.getY();

        // Only left, right, up and down are tried, matching the Manhattan estimate.
        if (checkPosValid(current_x - 1, current_y)) {
            updatePoint(maze[current_x][current_y], maze[current_x - 1][current_y]);
        }
        if (checkPosValid(current_x + 1, current_y)) {
            updatePoint(maze[current_x][current_y], maze[current_x + 1][current_y]);
        }
        if (checkPosValid(current_x, current_y - 1)) {
            updatePoint(maze[current_x][current_y], maze[current_x][current_y - 1]);
        }
        if (checkPosValid(current_x, current_y + 1)) {
            updatePoint(maze[current_x][current_y], maze[current_x][current_y + 1]);
        }
    }

    // 檢查位置是否合法
    private boolean checkPosValid(int x, int y) {
        boolean result = false;
        // A neighbour qualifies only inside the used grid, with color equal to
        // ColorBall.colorBallNumberMax, and not yet expanded; the closed check compares
        // coordinates, so the separate startPosition object also blocks its cell.
        if (x >= 0 && x < NumberOfColumn && y >= 0 && y < NumberOfColumn && maze[x][y].getColor() == ColorBall.colorBallNumberMax) {
            for (MyPosition point : closedQueue) {
                if (point != null) {
                    if (point.getX() == x && point.getY() == y) {
                        return false;
                    }
                }
            }// for
            result = true;
        }
        return result;
    }// checkPosValid

    private void updatePoint(MyPosition lastPoint, MyPosition currentPoint) {
        int last_x = lastPoint.getX();
        int last_y = lastPoint.getY();
        int current_x = currentPoint.getX();
        int current_y = currentPoint.getY();
        // 以lastPoint的g值加一，為temp_g值
        int temp_g = GList[last_x][last_y] + 1;
        if (maze[current_x][current_y].getColor() == 120) {
            temp_g += 1;
        }
        // 取得temp_h值
        int temp_h = getDistance(current_x, current_y, endPosition.getX(), endPosition.getY());
        // 取得temp_f = temp_g + temp_h
        int temp_f = temp_g + temp_h;
        // A newly seen cell takes the computed costs outright; an already open one is overwritten
        // only when the new F is smaller, which also repoints its predecessor.
        if (!openQueue.contains(currentPoint)) {// openQueue中尚未包含currentPoint時
            openQueue.offer(currentPoint);
            currentPoint.setPreMyPosition(lastPoint);
            GList[current_x][current_y] = temp_g;
            HList[current_x][current_y] = temp_h;
            FList[current_x][current_y] = temp_f;
        } else {// 若temp_f < currentPoint.f
            if (temp_f < FList[current_x][current_y]) {// 以temp值取代currentPoint的值
                GList[current_x][current_y] = temp_g;
                HList[current_x][current_y] = temp_h;
                FList[current_x][current_y] = temp_f;
                currentPoint.setPreMyPosition(lastPoint);
            }// if
        }// if contains 是否包含
    }// updatePoint

    private int getDistance(int current_x, int current_y, int goal_x, int goal_y) {
        // Measured to endPosition: for (1,2) with the end at (4,0), 3 + 2 = 5.
        int dx = Math.abs(current_x - endPosition.getX());
        int dy = Math.abs(current_y - endPosition.getY());
        return dx + dy;
    }// getDistance

    // 由終點開始往回找，每一步插入陣列開頭
    public List<MyPosition> getPath() {
        List<MyPosition> result = new ArrayList<MyPosition>();
        int step = 0;
        boolean check = true;
        // Starts from the maze cell, because only maze cells carry the predecessor links set
        // during the search.
        MyPosition prePosition = maze[endPosition.getX()][endPosition.getY()];
        while (check) {
            if (prePosition != null) {
                // Since equals is identity, the walk stops at the startPosition object itself or
                // at a null link, which the maze start cell has; if the end was never reached the
                // result holds only the end cell.
                if (prePosition.equals(startPosition)) {
                    result.add(0, prePosition);
                    check = false;
                    prePosition = null;
                } else {
                    result.add(0, prePosition);
                    step++;
                    prePosition = prePosition.getPreMyPosition();
                }
            } else {
                check = false;
                prePosition = null;
            }// if
        }// while
        return result;
    }// getPath
}// class
