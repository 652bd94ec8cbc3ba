package description;

import data.Database;

/**
 * What one template expansion in Describer works with, and the template code it used.
 */
public class TemplateContext {
	int templateCode;
	Database database;
	Describer describer;
}
