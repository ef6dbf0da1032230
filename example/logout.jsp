<%@ page contentType="text/html;charset=UTF-8" %>
<% session.invalidate(); %>
<html><head><title>Logout</title></head><body><p>Logged out. <a href="login.jsp">Login</a></p></body></html>
