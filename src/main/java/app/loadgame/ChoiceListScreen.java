/*
 * Shows a setting's options as a scrolling list, one or more items per row, with tick boxes for
 * multi-choice settings or an accent colour for the current single choice, plus optional preview
 * images. show builds a TitledPage, binds the SettingsValue and then displays it; bindData must
 * run before layout, because layout, row heights and painting all read the bound model. layout
 * sets the column count, padding, tick and preview sizes, then calls layoutRows to precompute each
 * item's text size and line split, which getRowHeight and paintRow read back. A tap writes the
 * chosen item index into the bound value.
 */
package app.loadgame;

import app.game.view.App;
import app.game.view.Screen;
import app.game.view.TitledPage;
import app.graphics.Alignment;
import graphics.FontStyle;
import app.graphics.Graphics;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.language.AppState;
import app.list.ScrollList;
import app.platform.Colors;
import platform.DisplayMetrics;
import app.platform.PlatformHost;
import app.settings.BaseSetting;
import app.settings.ChangeListener;
import app.settings.MultiChoiceSetting;
import app.settings.SettingsValue;
import app.text.TextFitter;
import app.ui.Container;
import java.util.HashMap;

public class ChoiceListScreen extends ScrollList
{
	/**
	 * Base row heights in dp for one-line and two-line rows; large tablets use 50 and 85 instead.
	 */
	private static final int SINGLE_LINE_WIDTH = 35;
	private static final int MULTI_LINE_WIDTH = 65;
	
	private boolean showTicks;
	private int singleLineWidth;
	private int multiLineWidth;
	private int padding;
	private int tickSize;
	private int columnCount;
	private Image tickOnImage;
	private Image tickOffImage;
	
	private HashMap textCache;
	private Paint textPaint;
	private Paint secondaryPaint;
	private Paint strokePaint;
	private Paint fillPaint;
	
	private BaseSetting model;
	private SettingsValue dataSource;
	
	private boolean showPreviews;
	private int previewSize;
	private int previewPadding;
	
	private int selectedIndex;
	
	private int bodyTextSize;
	private int smallTextSize;
	/**
	 * Per-item arrays filled by layoutRows and indexed by item index; topTexts and bottomTexts are
	 * only filled for items whose line count is 2.
	 */
	private int[] lineCounts;
	private int[] textSizes;
	private String[] topTexts;
	private String[] bottomTexts;

	public ChoiceListScreen(Container parent)
	{
		super(parent);
		
		showTicks = true;
		columnCount = 1;
		
		textCache = new HashMap();
		
		DisplayMetrics display = PlatformHost.instance.getMetrics();
		singleLineWidth = display.dp(display.sizeClass == DisplayMetrics.DisplaySize.LARGE_TABLET ? 50 : SINGLE_LINE_WIDTH);
		multiLineWidth = display.dp(display.sizeClass == DisplayMetrics.DisplaySize.LARGE_TABLET ? 85 : MULTI_LINE_WIDTH);
		
		// Text sizes follow the one-line row height, so a 70 px row gives 45 px body text and 38
		// px small text.
		bodyTextSize = (int)(singleLineWidth * 0.65);
		smallTextSize = (int)(singleLineWidth * 0.55);
		
		textPaint = PlatformHost.instance.createPaint();
		textPaint.setColor(Colors.primary);
		textPaint.setFontStyle(FontStyle.BOLD);
		textPaint.setSize(bodyTextSize);
		textPaint.setTextAlign(Alignment.LEFT);
		textPaint.setVerticalAlign(Alignment.CENTER);
		
		secondaryPaint = PlatformHost.instance.createPaint();
		secondaryPaint.setColor(Colors.accent);
		
		strokePaint = PlatformHost.instance.createPaint();
		strokePaint.setStyle(PaintStyle.STROKE);
		strokePaint.setStrokeWidth(2);
		fillPaint = PlatformHost.instance.createPaint();
		fillPaint.setStyle(PaintStyle.FILL);
	}
	
	// Fits each label into one line, or splits it into two lines with a smaller text size.
	protected void layoutRows()
	{
		int itemCount = model.getItemCount();
		lineCounts = new int[itemCount];
		topTexts = new String[itemCount];
		bottomTexts = new String[itemCount];
		textSizes = new int[itemCount];
		
		// lineCounts has just been reallocated as zeros, so unless the list is collapsed or shows
		// previews this returns the two-line height.
		int fullWidth = getRowHeight(0);
		int fullPreviewWidth = (int)Math.round(previewSize * model.getScale());
		int fullTickWidth = Math.min(tickSize, (int)(fullWidth * 0.8));
		// Text width per cell is the column width minus padding on both sides, the tick with a 10%
		// row-height margin on each side, and the preview with its padding. Example: width 600,
		// one column, padding 15, tick 24, row 40 gives 600 - 30 - (24 + 8) = 538.
		int lineWidth = width / columnCount - padding * 2 - (showTicks ? fullTickWidth + (int)(fullWidth * 0.1) * 2 : 0) - (showPreviews ? fullPreviewWidth + previewPadding * 2 : 0);
		for(int i = 0; i < itemCount; i++)
		{
			String label = model.getItemText(i);
			textPaint.setSize(bodyTextSize);
			int labelWidth = textPaint.measureWidth(label);
			// textSizes holds a text size per item. A single character is never
			// split.
			if(labelWidth <= lineWidth || label.length() == 1)
			{
				textSizes[i] = bodyTextSize;
				lineCounts[i] = 1;
			}
			else
			{
				// The split point is the last space; failing that, just after the last slash, so
				// the slash stays on the top line.
				int spaceAt = label.lastIndexOf(" ");
				if(spaceAt == -1 && label.indexOf("/") != -1)
					spaceAt = label.lastIndexOf("/") + 1;
				
				// A label with no break point that is less than 30% too wide is shrunk to fit on
				// one line rather than split.
				if(spaceAt == -1 && labelWidth < (int)(lineWidth * 1.3))
				{
					textSizes[i] = TextFitter.fitTextSize(label, lineWidth, bodyTextSize, textPaint);
					lineCounts[i] = 1;
					continue;
				}
				
				lineCounts[i] = 2;
				
				if(spaceAt == -1)
					spaceAt = AppState.languageFolder.findSplitIndex(label, (int)Math.ceil(label.length() / 2.0));
				
				topTexts[i] = label.substring(0, spaceAt).trim();
				bottomTexts[i] = label.substring(spaceAt).trim();
				
				// Both halves share one size: it starts at the small size and shrinks again if the
				// top half overflows, then if the bottom half does, starting from the already
				// reduced size.
				int shrinkSize = smallTextSize;
				
				textPaint.setSize(shrinkSize);
				
				if(textPaint.measureWidth(topTexts[i]) > lineWidth)
					shrinkSize = TextFitter.fitTextSize(topTexts[i], lineWidth, shrinkSize, textPaint);
				
				if(textPaint.measureWidth(bottomTexts[i]) > lineWidth)
					shrinkSize = TextFitter.fitTextSize(bottomTexts[i], lineWidth, shrinkSize, textPaint);
				
				textSizes[i] = shrinkSize;
			}
		}
	}
	
	/**
	 * returnTo serves both as the page's back target and as the screen shown after a single choice
	 * is made.
	 */
	public static void show(SettingsValue value, Screen returnTo)
	{
		App.screens.closeMenus();
		
		TitledPage modal = new TitledPage("SettingsList", null);
		ChoiceListScreen cls = new ChoiceListScreen(modal);
		modal.setContent(cls);
		cls.bindData(value);
		modal.setTitle(value.getDisplayId());
		modal.setPrevious(returnTo);
		cls.setReturnModal(returnTo);
		
		App.screens.showScreen(modal);
	}
	
	private void scrollToSelection()
	{
		int visibleRows = getVisibleRowCount();
		dataSource.getType();
		// Multi-choice lists keep selectedIndex at -1, so they never scroll here.
		int selectedRow = selectedIndex != -1 ? selectedIndex / columnCount : -1;
		
		// Scrolls only when the selection lies past the first screenful, placing it near mid-view;
		// 8 visible rows and selected row 20 scroll to row 16.
		if(selectedRow != -1 && selectedRow >= visibleRows)
			scrollToRow(selectedRow - visibleRows / 2);
	}
	
	@Override
	public int getRowHeight(int index)
	{
		// Collapsed grids use square cells, whose width layout recomputes; previews scale the
		// one-line height by the model's step. An index past lineCounts gets the two-line height.
		if(model.isCollapsed())
			return singleLineWidth;
		
		if(showPreviews)
			return (int)Math.round(singleLineWidth * model.getStep());
		else
			return index < lineCounts.length && lineCounts[index] == 1 ? singleLineWidth : multiLineWidth;
	}

	@Override
	public void onClosed()
	{
		ChangeListener secondaryTask = model.getSecondaryListener();
		if(secondaryTask != null)
			secondaryTask.onChanged(model);
	}

	public void clearCache()
	{
		textCache.clear();
	}
	
	public void bindData(SettingsValue data)
	{
		dataSource = data;
		// Multi-choice settings load their stored selection and show ticks; other settings record
		// the index of the current value and hide ticks.
		model = (BaseSetting)data.getType();
		if(data.getType() instanceof MultiChoiceSetting)
		{
			((MultiChoiceSetting)model).loadSelection(data.getKey());
			selectedIndex = -1;
			showTicks = true;
		}
		else
		{
			selectedIndex = model.getValueIndex(data.getKey());
			showTicks = false;
		}
		
		// Assigns showPreviews from hasIcons and drops the side padding when previews are shown.
		if(showPreviews = model.hasIcons())
			padding = 0;
	}
	
	@Override
	public void layout(int _width, int _height)
	{
		width = _width;
		DisplayMetrics display = PlatformHost.instance.getMetrics();
		dividerHeight = display.px(1);
		
		// Wide screens take the model's min value as the column count, and other screens its max
		// value.
		columnCount = App.screens.getCurrentScreen().isWide() ? model.getMinValue() : model.getMaxValue();
		
		padding = showPreviews ? 0 : Math.min(display.dp(15), _width / 20);
		tickSize = display.dp(display.isTablet() ? 45 : 30);
		
		previewPadding = display.dp(4);
		
		if(model.isCollapsed())
		{
			// A collapsed grid splits the width evenly, with a previewPadding gap on each side of
			// every cell: width 400, 4 columns and padding 8 give (400 - 40) / 4 = 90.
			singleLineWidth = (_width - previewPadding * (columnCount + 1)) / columnCount;
			previewSize = singleLineWidth;
		}
		else
			previewSize = (int)Math.round(singleLineWidth * model.getStep() * 0.8);
		
		// layoutRows needs the column count, padding and preview size set above, and the scroll
		// bounds depend on the row heights it produces.
		layoutRows();
		
		updateScrollBounds();
		scrollY = 0;
		
		if(showTicks)
		{
			int size = Math.min(tickSize, (int)(getRowHeight(0) * 0.8));
			// Tick images are reloaded only when the required size changes.
			if(tickOnImage == null || tickOnImage.getWidth() != size)
			{
				tickOnImage = PlatformHost.instance.loadImage("base/tick_on.png", size, size);
				tickOffImage = PlatformHost.instance.loadImage("base/tick_off.png", size, size);
			}
		}
		
		super.layout(_width, _height);
		
		scrollToSelection();
		
		backgroundPaint.setColor(AppState.darkTheme ? Colors.primary : Colors.secondary);
	}
	
	@Override
	public int getRowCount()
	{
		// Rounds up so a partial last row is kept: 10 items in 3 columns give 4 rows.
		return columnCount == 1 ? model.getItemCount() : (int)Math.ceil(model.getItemCount() / (double)columnCount);
	}
	
	@Override
	public void reload()
	{
		// Text layout is recomputed before the base reload, so changed labels are measured again.
		layoutRows();
		super.reload();
	}
	
	@Override
	public void paintRow(Graphics gc, int row, int y)
	{
		// The row height doubles as the cell height and as the base for tick sizing.
		int itemWidth = getRowHeight(row);

		// Running x offset within the row; after each cell it jumps to the start of the next
		// column.
		int lineWidth = 0;
		
		for(int col = 0; col < columnCount; col++)
		{
			int itemIndex = row * columnCount + col;
			
			// Stops at the end of a partial last row, or when the arrays from layoutRows are
			// shorter than the item count.
			if(itemIndex >= model.getItemCount() || itemIndex >= textSizes.length)
				break;
			
			boolean selected;
			if(model instanceof MultiChoiceSetting)
				selected = ((MultiChoiceSetting)dataSource.getType()).isOptionSelected(itemIndex);
			else
				selected = selectedIndex == itemIndex;
			
			if(showTicks)
			{
				int fullTickSize = Math.min(tickSize, (int)(itemWidth * 0.8));
				int tickPadding = (int)(itemWidth * 0.1);
				// The tick sits 40% of the leftover height from the top of the row.
				int tickVPadding = (int)((itemWidth - fullTickSize) * 0.4);
				int tickX = left + tickPadding;
				if(selected)
					gc.drawImage(tickOnImage, tickX + lineWidth, y + tickVPadding);
				else
					gc.drawImage(tickOffImage, tickX + lineWidth, y + tickVPadding);
				
				lineWidth += fullTickSize + tickPadding * 2;
			}
			
			if(showPreviews)
			{
				int previewWidth = (int)Math.round(previewSize * model.getScale());
				Image image = model.createImage(itemIndex, previewWidth, previewSize);
				gc.drawImage(image, left + lineWidth + previewPadding, y + previewPadding);
				lineWidth += previewWidth + previewPadding * 2;
			}
			
			textPaint.setColor(selected ? Colors.accent : Colors.primary);
			textPaint.setSize(textSizes[itemIndex]);
			
			if(lineCounts[itemIndex] == 1)
				gc.drawString(model.getItemText(itemIndex), left + padding + lineWidth, y + itemWidth / 2, textPaint);
			else
			{
				// The two lines are centred on the row's middle, spaced 85% of the text size
				// apart.
				int lineHeight = (int)(textSizes[itemIndex] * 0.85);
				gc.drawString(topTexts[itemIndex], left + padding + lineWidth, y + (itemWidth - lineHeight) / 2, textPaint);
				gc.drawString(bottomTexts[itemIndex], left + padding + lineWidth, y + (itemWidth + lineHeight) / 2, textPaint);
			}
			
			// With width 600 and 3 columns, the offset after column 0 becomes 200.
			lineWidth = width / columnCount * (col + 1);
		}
	}
	
	@Override
	public void onRowClick(int row, int x, int y)
	{
		// With several columns, the tapped x position picks the item within the row.
		if(columnCount > 1)
			row = row * columnCount + (int)((double)(x - left) / width * columnCount);
		
		if(row >= model.getItemCount())
			return;
		
		dataSource.setValue(row);
		// A single-choice list that stays open highlights the chosen item.
		if(!(model instanceof MultiChoiceSetting))
			selectedIndex = row;
		
		// A single choice returns to the return modal when the model's isVisible is false.
		if(!(model instanceof MultiChoiceSetting) && !model.isVisible())
			App.screens.showScreen(getReturnModal());
	}
}
