package app.loadgame;

import java.util.ArrayList;

import app.game.view.TitledPage;
import app.layout.Grid;
import app.platform.PlatformHost;
import app.settings.SettingsGroup;
import app.settings.SettingsPage;
import app.settings.SettingsValue;
import app.settings.ToggleSetting;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;

/**
 * The rows of a settings page in a dialog: one row per setting with its label and value. A tap
 * opens the setting's option list, which returns to the dialog, or runs an item's action.
 */
public class FilterPanel extends Grid
{
	private final ArrayList<SettingsValue> values = new ArrayList<>();
	private final ArrayList<Button> rows = new ArrayList<>();
	private TitledPage dialog;

	public FilterPanel(TitledPage dialog, SettingsPage page)
	{
		super(dialog, true);
		this.dialog = dialog;
		for (Object group : page.getGroups())
		{
			for (Object item : ((SettingsGroup) group).getItems())
			{
				final SettingsValue value = (SettingsValue) item;
				Button row = new Button(this);
				row.setOnClick(new ClickListener()
				{
					@Override
					public void onClick(ClickEvent event)
					{
						if (value.getType() instanceof app.settings.BaseSettingItem)
							value.setValue(0);
						else if (value.getType() instanceof ToggleSetting)
						{
							((ToggleSetting) value.getType()).toggle(value.getKey());
							onShow();
						}
						else
							ChoiceListScreen.show(value, FilterPanel.this.dialog);
					}
				});
				values.add(value);
				rows.add(row);
				add(row, -5, 2);
			}
		}
		onShow();
	}

	public void setDialog(TitledPage dialog)
	{
		this.dialog = dialog;
	}

	/** Shows each setting's current value again. */
	@Override
	public void onShow()
	{
		for (int i = 0; i < rows.size(); ++i)
			rows.get(i).setText(PlatformHost.instance.getString(values.get(i).getDisplayId()) + ": " + values.get(i).getValueText());
	}
}
