package info.garnolin.android.views.adapter;

/**
 * Maps a position of array list to some programming object.
 *
 * @param <V> View type.
 * @param <M> Model type. Type of mapped object.
 */
public interface Mapper<V, M> {
	/**
	 * Maps array position to some object.
	 *
	 * @param position position in array to be mapped
	 * @return any kind of object
	 */
	M map(int position);
}
