/*
 * Wraps a single UserBean alongside the fields inherited from BaseMessage.
 */
package cn.com.ralvonix.home.bean;

/**
 * @ClassName: JsonUser
 * @PackageName cn.com.ralvonix.home.bean
 */
public class JsonUser extends BaseMessage {

	private UserBean user;

	public void setUser(UserBean user) {
		this.user = user;
	}

	public UserBean getUser() {
		return user;
	}

}
