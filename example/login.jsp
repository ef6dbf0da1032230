<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Login</title></head><body>
<h1>Login</h1>
<form action="main/home.jsp">
	Operator code (alice, bob, carol, dave, or anyone else): <input name="login"> <input type="submit" value="Login">
</form>
</body></html>
