package com.ralvevex.modeldriven.crud;

import com.ralvevex.service.core.ServiceErrorMsgException;
import com.ralvevex.service.core.interfaces.SessionHandler;
import com.ralvevex.service.core.net.SessionWrapper;

/**
 * 领域对象CRUD服务基类
 * 
 */
public abstract class CRUDService<RecordType> implements SessionHandler {

	/** Session存储器 */
	protected SessionWrapper _session = null;

	/**
	 * 设置Session存储器
	 * 
	 * @param session
	 *            Session存储器
	 */
	public void setSession(SessionWrapper session) {
		// Stores the reference as given, with no null check. Subclasses read _session in their
		// CRUD methods, so it stays null until this is called. Unlike the search service, nothing
		// is created in the session here.
		_session = session;
	}

	/**
	 * 根据主键获取领域对象信息
	 * 
	 * @param recordToSelect
	 *            要查询的领域对象，其中必须要包含主键信息
	 * @return 读出的领域对象
	 * @throws ServiceErrorMsgException
	 *             业务异常
	 */
	public abstract RecordType getRecord(RecordType recordToSelect)
			throws ServiceErrorMsgException;

	/**
	 * 插入领域对象信息
	 * 
	 * @param recordToInsert
	 *            要插入的领域对象
	 * @return 插入的记录数
	 * @throws ServiceErrorMsgException
	 *             业务异常
	 */
	public abstract int insert(RecordType recordToInsert)
			throws ServiceErrorMsgException;

	/**
	 * 更新指定主键对应的领域对象信息
	 * 
	 * @param recordToUpdate
	 *            要更新的领域对象
	 * @return 更新的记录数
	 * @throws ServiceErrorMsgException
	 *             业务异常
	 */
	public abstract int update(RecordType recordToUpdate)
			throws ServiceErrorMsgException;

	/**
	 * 删除指定主键对应的领域对象信息
	 * 
	 * @param recordToDelete
	 *            要删除的领域对象
	 * @return 删除的记录数
	 * @throws ServiceErrorMsgException
	 *             业务异常
	 */
	public abstract int delete(RecordType recordToDelete)
			throws ServiceErrorMsgException;

}
