// Stand-in for GreenDroid's TextItem: an Item that carries a text.
package greendroid.widget.item;

/**
 * Abstract here, while GreenDroid's TextItem is concrete and makes its own row view.
 */
public abstract class TextItem extends Item {

	public String text;
}
