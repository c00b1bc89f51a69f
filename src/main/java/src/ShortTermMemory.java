package src;

/**
 * The score table over (i, a, j, a1). Rows of i count from I_Position modulo the number of rows,
 * places of a from J_Position, and j and a1 are kept as band offsets, so that only the band
 * around the diagonal is stored.
 */
public final class ShortTermMemory {

	private short delta;
	private int diff;
	
	private ShortCell [] [] [] [] cells;
	
	private int I_Position = 0;
	private int J_Position = 0;
	
	public ShortTermMemory(short delta, int diff){
		this.delta = delta;
		this.diff = diff;
	}
	
	public void setSTM(int ni, int na, int nj, int na1){
		cells = new ShortCell [ni] [na] [nj] [na1];
	}
	
	public void set_I_Position(int i){
		I_Position = i;
	}
	
	public void set_J_Position(int a0){
		J_Position = a0;
	}
	
	// Row i-1, which the leftward steps of row i wrote, becomes the current row.
	public void transfer(){
		// Requires at least two rows from setSTM. After this, row 1 is empty and ready for the
		// next i.
		cells[0] = cells[1];
		cells[1] = new ShortCell [cells[0].length] [cells[0][0].length] [cells[0][0][0].length];
	}
	
	// The a1 band of cell (i, a, j, a1): its row, a place and j place, or null outside the table.
	private ShortCell [] band(int i, int a, int j){
		// floorMod keeps the row non-negative when i is below I_Position. For example, with 2 rows
		// and I_Position 5, i 4 maps to row 1.
		ShortCell [] [] [] row = cells[Math.floorMod(i - I_Position, cells.length)];
		int x = a - J_Position;
		// For example, with delta 10 and diff 0, j == i lands in place 11.
		int y = j - i + diff + delta + 1;
		if (x < 0 || x >= row.length || y < 0 || y >= row[x].length)
			return null;
		return row[x][y];
	}
	
	// The a1 place within the band.
	private int a1Place(int i, int a, int j, int a1){
		// The band follows the difference in span lengths. Equal lengths (a1 - j == a - i) give
		// place delta+1, and a B span 2 longer gives delta+3.
		return (a1 - j) - (a - i) + delta + 1;
	}
	
	public void put(int i, int a, int j, int a1, int score, char state, short mbJ, short mbL, short [] pointer){
		// Unlike getCell, put expects the cell inside the table. A place outside throws.
		band(i, a, j)[a1Place(i, a, j, a1)] = new ShortCell(score, state, mbJ, mbL, pointer);
	}
	
	// A place outside the table is an empty cell.
	public ShortCell getCell(int i, int a, int j, int a1){
		ShortCell [] b = band(i, a, j);
		int z = a1Place(i, a, j, a1);
		if (b == null || z < 0 || z >= b.length)
			return null;
		return b[z];
	}
	
	public int getScore(int i, int a, int j, int a1){
		ShortCell c = getCell(i, a, j, a1);
		// MIN_VALUE marks an empty cell, so callers must test for it before adding to the score.
		return c == null ? Integer.MIN_VALUE : c.getScore();
	}
	
	public char getState(int i, int a, int j, int a1){
		// Expects a stored cell. An empty one throws.
		return getCell(i, a, j, a1).getState();
	}
	
	public short [] getPointer(int i, int a, int j, int a1){
		ShortCell c = getCell(i, a, j, a1);
		return c == null ? null : c.getPointer();
	}
	
	// The same table with a score alone, as noMBL, end and the traceback use it.
	public void putAll(int i, int a, int j, int a1, int score){
		// Such cells hold state 'V', no join point and no pointer.
		put(i, a, j, a1, score, 'V', (short)0, (short)0, null);
	}
	
	public int getAll(int i, int a, int j, int a1){
		return getScore(i, a, j, a1);
	}
	
	public ShortCell getAllCell(int i, int a, int j, int a1){
		return getCell(i, a, j, a1);
	}
	
}
