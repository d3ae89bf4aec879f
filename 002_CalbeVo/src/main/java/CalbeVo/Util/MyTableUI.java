/*
 * Replaces the table's mouse handling so a press on an already selected cell does not reset the
 * selection or start a drag-select. The selection change for that press is applied on release
 * instead, and a double click clears the selection first.
 */
package CalbeVo.Util;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

public class MyTableUI extends BasicTableUI {
	protected MouseInputListener createMouseInputListener() {
		return new MyMouseInputHandler();
	}

	class MyMouseInputHandler extends BasicTableUI.MouseInputHandler {
		private boolean ignoreDrag = false;

		MyMouseInputHandler() {
			super();
		}

		public void mousePressed(MouseEvent e) {
			if (e.getClickCount() == 2) {
				MyTableUI.this.table.clearSelection();
			}
			
			ignoreDrag = false;
			Point origin = e.getPoint();
			int row = MyTableUI.this.table.rowAtPoint(origin);
			int column = MyTableUI.this.table.columnAtPoint(origin);
			// Only change the selection when the click is not on an already selected cell
			if ((row != -1) && (column != -1)) {
				boolean isCellSelected = MyTableUI.this.table.isCellSelected(row, column);
				if (isCellSelected) {
					// Pressing a selected cell defers the change: drags are ignored until release,
					// where the selection is cleared and the press replayed.
					ignoreDrag = true;
				} else {
					super.mousePressed(e);
				}
			}

		}

		public void mouseDragged(MouseEvent e) {
			if (!ignoreDrag) {
				super.mouseDragged(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (ignoreDrag) {
				MyTableUI.this.table.clearSelection();
				// Replaying the press after the clear reselects starting from the clicked cell.
				super.mousePressed(e);
			}
			super.mouseReleased(e);
		}
	}
}
