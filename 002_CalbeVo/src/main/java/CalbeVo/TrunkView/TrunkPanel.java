/*
 * Builds a two-pane browser panel: a finder table of locations on the left and a table of one
 * parent object's children on the right. The constructor shows only a "Populating" placeholder,
 * and initGui later swaps in both tables once, starting on finder item 0. A single left click in
 * the finder switches the right table's parent, while a double-click on a non-file row in the
 * right table only records lastExpandedNode and sets localRefreshTree. The next refresh call
 * applies that recorded node. Right-click menus attach delete, undelete, version-history,
 * properties and empty-trash adapters.
 */
package CalbeVo.TrunkView;

import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.ExplorerForm;
import CalbeVo.Resources.ImageResources;
import CalbeVo.TrunkInterface;
import CalbeVo.Util.DeleteAdapter;
import CalbeVo.Util.EmptyTrashAdapter;
import CalbeVo.Util.PropertiesAdapter;
import CalbeVo.Util.TrunkCellRenderer;
import CalbeVo.Util.UndeleteAdapter;
import CalbeVo.Util.VersionsAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Both tables and models stay null until initGui runs, so the selection, refresh and navigation
 * methods assume it has been called.
 */
public class TrunkPanel extends JPanel
{
	private JScrollPane treePane;

	private JScrollPane listPane;

	private JPanel emptyPane;

	/**
	 * Written only by goBack.
	 */
	private EFSObject currentExpandedNode;

	/**
	 * Set by a double-click on a container row and by goUp; read by refresh and goBack, which keep
	 * only this one node.
	 */
	private EFSObject lastExpandedNode;

	private DefaultListModel listModel;

	private FinderTable finderTable;

	private FinderTableModel finderTableModel;

	private TrunkTable table;

	private TrunkSimpleTableModel trunkTableModel;

	private TrunkInterface trunkInterface;

	private ExplorerForm explorerForm;

	/**
	 * Set at the start of initGui, so a second or concurrent call returns at once.
	 */
	private boolean initialized = false;

	/**
	 * Pending-expansion flag raised by a double-click and cleared by the next refresh after it
	 * applies lastExpandedNode.
	 */
	private boolean localRefreshTree = false;

	private JLabel jProcessingLabel;

	/**
	 * Kept as a field because the deferred Runnable reads it after the click handler has returned.
	 */
	private int finderSelectedRow;

	public TrunkPanel(TrunkInterface trunk, ExplorerForm explorerFormInstance)
	{
		initialize();

		trunkInterface = trunk;
		explorerForm = explorerFormInstance;

		this.setLayout(null);
		this.setPreferredSize(new java.awt.Dimension(1020, 775));
		this.setMaximumSize(new java.awt.Dimension(10000, 10000));
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setBackground(Color.WHITE);

		jProcessingLabel = new JLabel();
		jProcessingLabel.setText("");
		jProcessingLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.explorerProcessingImage)));
		jProcessingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jProcessingLabel.setBounds(new java.awt.Rectangle(152, 330, 44, 32));
		jProcessingLabel.setVisible(true);
		jProcessingLabel.setText("Populating. Please wait.....");
		emptyPane = new JPanel();
		emptyPane.setLayout(new BorderLayout());
		emptyPane.setBackground(Color.WHITE);
		emptyPane.setBounds(180, 0, 760, 282);
		emptyPane.setMaximumSize(new Dimension(10000, 10000));
		emptyPane.setPreferredSize(new Dimension(1020, 400));
		emptyPane.add(jProcessingLabel, BorderLayout.CENTER);

		// Stays visible until initGui removes it and adds the two scroll panes.
		add(emptyPane);
	}

	public synchronized void initGui()
	{
		if (initialized)
			return;

		initialized = true;

		finderTableModel = new FinderTableModel(trunkInterface);
		finderTable = new FinderTable(explorerForm, this, finderTableModel);
		finderTable.setShowGrid(false);
		finderTable.setRowHeight(24);

		TrunkCellRenderer cellRenderer = new TrunkCellRenderer(14, true);
		finderTable.setDefaultRenderer(Object.class, cellRenderer);
		finderTable.getTableHeader().setBackground(new Color(238, 238, 238));

		treePane = new JScrollPane();
		treePane.getViewport().add(finderTable);
		treePane.setBounds(0, 0, 180, 400);
		treePane.setMaximumSize(new Dimension(180, 3200));
		treePane.setPreferredSize(new Dimension(180, 3200));
		treePane.setBackground(Color.white);

		// Only used to build the model; its parent is replaced below by finder item 0.
		EFSObject root = trunkInterface.getTrunkRoot();

		trunkTableModel = new TrunkSimpleTableModel(root, trunkInterface);
		table = new TrunkTable(explorerForm, this, trunkTableModel);
		table.setBackground(Color.WHITE);
		table.setShowGrid(false);
		table.getTableHeader().setBackground(new Color(238, 238, 238));
		TrunkCellRenderer tableCellRenderer = new TrunkCellRenderer(11, false);
		table.setDefaultRenderer(Object.class, tableCellRenderer);
		table.setModel(trunkTableModel);
		table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(200);

		trunkTableModel.addMouseListenerToHeaderInTable(table);

		finderTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Only a single left click switches folders; double or right clicks fall through
				// to the branch below.
				if (e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e))
				{
					finderSelectedRow = finderTable.getSelectedRow();

					// A click on no row (-1), row 5 or row 7 clears the selection and loads
					// nothing.
					if (finderSelectedRow < 0 || finderSelectedRow == 5 || finderSelectedRow == 7)
					{
						finderTable.clearSelection();
						return;
					}

					// The switch is queued on the event thread and runs after this handler
					// returns, using finderSelectedRow as it is at that time.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							explorerForm.showProcessing(true);

							EFSObject parentObject = finderTableModel.getSelectedItem(finderSelectedRow);
							Util.debug("Expand " + parentObject);

							explorerForm.setRunRefresh(true);
							trunkTableModel.setParent(parentObject);

							table.setModel(trunkTableModel);

							String strHint = finderTableModel.getSelectedItemHint(finderSelectedRow);
							explorerForm.setHint(strHint);
						}
					});
				}
				else if (SwingUtilities.isRightMouseButton(e))
				{
					Point p = e.getPoint();
					int rowNumber = finderTable.rowAtPoint(p);

					// Only finder row 10 gets a context menu, and its single item empties the
					// trash.
					if (rowNumber == 10)
					{
						JPopupMenu popupMenu = new JPopupMenu();

						EmptyTrashAdapter adapter = new EmptyTrashAdapter(trunkInterface);
						JMenuItem menuItem = new JMenuItem("Empty Trash");
						menuItem.addActionListener(adapter);
						popupMenu.add(menuItem);

						popupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		});

		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
				{
					int selectedRow = table.getSelectedRow();

					if (selectedRow < 0)
						return;

					EFSObject newParent = trunkTableModel.getSelectedItem(selectedRow);

					// Files are never expanded; only container rows are recorded for expansion.
					if (!newParent.isFile())
					{
						Util.debug("Expand " + newParent);
						try
						{
							// Looks up the instance already registered under the same GUID; if
							// none exists, the clicked object is registered and used, so later
							// lookups find it.
							EFSObject parent = trunkInterface.findEFSObject(newParent.getObjectUUID().getGuid());

							if (parent == null)
							{
								trunkInterface.addEfsObjectContainer(newParent);
								parent = newParent;
							}

							explorerForm.showProcessing(true);

							// The table is not changed here; refresh() later sets lastExpandedNode
							// as the parent and clears the flag.
							lastExpandedNode = parent;

							localRefreshTree = true;
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
				else if (SwingUtilities.isRightMouseButton(e))
				{
					Point p = e.getPoint();
					int rowNumber = table.rowAtPoint(p);

					// A right click below the last row gives -1 and shows no menu.
					if (rowNumber < 0)
						return;

					JPopupMenu popupMenu = new JPopupMenu();

					EmptyTrashAdapter emptyTrashAdapter = new EmptyTrashAdapter(trunkInterface);

					EFSObject contextObject = trunkTableModel.getSelectedItem(rowNumber);

					popupMenu.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));
					// The object's name is added as a plain first item with no listener, as a
					// title for the menu.
					popupMenu.add(contextObject.getObjectName());
					popupMenu.addSeparator();

					popupMenu.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 12));

					// States at or above the trash state offer Undelete, and the complete,
					// super-complete and sync states offer Delete. Any other state gets neither
					// item, while Version History and Properties are added in every case.
					if(contextObject.getObjectState() >= ThreadXData.OBJECT_STATE_TRASH)
					{
						JMenuItem menuItemUndelete = new JMenuItem("Undelete");
						UndeleteAdapter undeleteAdapter = new UndeleteAdapter(contextObject, trunkInterface);
						menuItemUndelete.addActionListener(undeleteAdapter);
						popupMenu.add(menuItemUndelete);
					}
					else if(	contextObject.getObjectState() == ThreadXData.OBJECT_STATE_COMPLETE ||
									contextObject.getObjectState() == ThreadXData.OBJECT_STATE_SUPER_COMPLETE ||
									contextObject.getObjectState() == ThreadXData.OBJECT_STATE_SYNC)
					{
						JMenuItem menuDelete = new JMenuItem("Delete");
						DeleteAdapter deleteAdapter = new DeleteAdapter(contextObject, trunkInterface);
						menuDelete.addActionListener(deleteAdapter);
						popupMenu.add(menuDelete);
					}

					JMenuItem menuItemVersion = new JMenuItem("Version History");
					VersionsAdapter versionsAdapter = new VersionsAdapter(explorerForm, contextObject, trunkTableModel);
					menuItemVersion.addActionListener(versionsAdapter);
					popupMenu.add(menuItemVersion);

					PropertiesAdapter propertiesAdapter = new PropertiesAdapter(contextObject, trunkInterface);
					JMenuItem menuProperties = new JMenuItem("Properties");
					menuProperties.addActionListener(propertiesAdapter);
					popupMenu.add(menuProperties);

					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}// fim mouseClicked
		});

		listPane = new JScrollPane();
		listPane.setBackground(Color.white);
		listPane.getViewport().add(table);
		listPane.setBounds(180, 0, 840, 400);
		listPane.setMaximumSize(new Dimension(10000, 10000));
		listPane.setPreferredSize(new Dimension(760, 3200));

		java.awt.Font headerFont = new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 14);
		finderTable.getTableHeader().setFont(headerFont);

		table.getTableHeader().setFont(headerFont);

		JLabel l;
		// The header renderers are cast to JLabel to give both header rows a preferred height of
		// 25.
		l = (JLabel) finderTable.getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new java.awt.Dimension(0, 25));

		l = (JLabel) table.getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new java.awt.Dimension(0, 25));

		// The right table starts on the first finder entry, not on the trunk root.
		EFSObject parentObject = finderTableModel.getSelectedItem(0);
		Util.debug("Expand " + parentObject);

		trunkTableModel.setParent(parentObject);
		table.setModel(trunkTableModel);

		// Replaces the placeholder with the finder pane and the list pane, laid out side by side
		// by the BoxLayout.
		this.remove(emptyPane);

		treePane.setVisible(false);
		listPane.setVisible(false);

		this.add(treePane);
		this.add(listPane);

		treePane.setVisible(true);
		listPane.setVisible(true);
	}

	private void initialize()
	{
		this.setBackground(Color.white);

	}

	/**
	 * Selects exactly one row and replaces any earlier selection.
	 */
	public void setSelectedItem(int rowIndex)
	{
		DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) table.getSelectionModel();
		selectionModel.setSelectionInterval(rowIndex, rowIndex);
	}

	/**
	 * Returns null when nothing is selected; otherwise it returns the object for the first
	 * selected row.
	 */
	public EFSObject getSelectedItem()
	{
		int selectedRow = table.getSelectedRow();

		if (selectedRow == -1)
			return null;

		return trunkTableModel.getSelectedItem(selectedRow);
	}

	/**
	 * Returns null rather than an empty array when nothing is selected, and also when any lookup
	 * throws.
	 */
	public EFSObject[] getSelectedItems()
	{
		try
		{
			int[] selectedRow = table.getSelectedRows();

			if (selectedRow == null || selectedRow.length == 0)
				return null;

			EFSObject[] selectedObjects = new EFSObject[selectedRow.length];

			for (int i = 0; i < selectedObjects.length; i++)
			{
				selectedObjects[i] = trunkTableModel.getSelectedItem(selectedRow[i]);
			}

			return selectedObjects;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The current folder is whatever parent the right table model holds.
	 */
	public EFSObject getCurrentFolder()
	{
		return trunkTableModel.getParent();
	}

	public TrunkInterface getTrunkInterface()
	{
		return trunkInterface;
	}

	public void setTrunkInterface(TrunkInterface trunkInterface)
	{
		this.trunkInterface = trunkInterface;
	}

	/**
	 * A pending double-click expansion is applied first. With refreshTree, the current folder is
	 * reloaded and, if setParent reports a change, the old row indices are reselected by position.
	 * For example, with rows 2 and 4 selected, rows 2 and 4 are selected again even if the items
	 * moved. Otherwise the model refreshes in place and the first selected row is reselected.
	 * Exceptions are printed and swallowed.
	 */
	public void refresh(boolean refreshTree)
	{
		try
		{
			if (localRefreshTree)
			{
				trunkTableModel.setParent(lastExpandedNode);
				localRefreshTree = false;
			}

			if (refreshTree)
			{
				int selectedRow[] = table.getSelectedRows();
				DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) table.getSelectionModel();

				EFSObject currentFolder = getCurrentFolder();

				boolean changed = false;
				if (currentFolder != null)
					changed = trunkTableModel.setParent(currentFolder);

				if (changed)
				{
					selectionModel.clearSelection();
					for (int i = 0; i < selectedRow.length; i++)
					{
						selectionModel.addSelectionInterval(selectedRow[i], selectedRow[i]);
					}
				}
			}
			else
			{
				int selectedRow = table.getSelectedRow();

				DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) table.getSelectionModel();
				boolean changed = trunkTableModel.refresh();
				if (changed)
					selectionModel.setSelectionInterval(selectedRow, selectedRow);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until a double-click or goUp has set lastExpandedNode; it then shows that node
	 * and reloads it through refresh(true).
	 */
	public void goBack()
	{
		if (lastExpandedNode != null)
		{
			this.currentExpandedNode = lastExpandedNode;
			trunkTableModel.setParent(currentExpandedNode);
			this.refresh(true);
		}
	}

	public void goUp()
	{
		EFSObject currentParent = trunkTableModel.getParent();
		// The parent is resolved by GUID through the trunk interface, not read from the current
		// object.
		EFSObject newParent = trunkInterface.findEFSObject(currentParent.getParentUUID().getGuid());
		if (newParent != null)
		{
			Util.debug("Going up from  " + newParent.getObjectPath());
			Util.debug("Expand " + newParent);
			try
			{
				// Fetches the registered instance for the same GUID and loads its children before
				// the table shows it.
				EFSObject parent = trunkInterface.findEFSObject(newParent.getObjectUUID().getGuid());
				
				trunkInterface.getChildren(parent);
				
				trunkTableModel.setParent(parent);
				lastExpandedNode = parent;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
		else
		{
			// When no parent object is found, the table switches to search results instead.
			trunkTableModel.showSearchResults();
		}
	}

	public void search(String filter)
	{
		try
		{
			// Does nothing when no trunk interface is set.
			if (trunkInterface != null)
				trunkTableModel.search(filter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only sets the given object as the table's parent and returns setParent's changed flag.
	 */
	public boolean getVersions(EFSObject parentObject)
	{
		return trunkTableModel.setParent(parentObject);
	}

	/**
	 * Becomes true as soon as initGui starts, before the tables are built.
	 */
	public boolean isInitialized()
	{
		return initialized;
	}

}
