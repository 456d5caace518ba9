package net.welnetix.GymAndSlim.model;

/**
 * Objects that persist themselves; each record keeps its own storage calls.
 */
public interface IActiveRecord {

	/**
	 * Guarda este objeto en algún tipo de almacenamiento persistente.
	 * 
	 * @return El ID del objeto guardado/insertado.
	 */
	long save();

	/**
	 * True when at least one row changed.
	 */
	boolean update();

	boolean delete();

	Object read();

}
