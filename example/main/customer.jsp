<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Customer</title></head><body>
<h1>Customer</h1>
<p>ID card 330106199001011234, mobile 13912345678. <a href="home.jsp">Home</a></p>
<script type="text/javascript" src="../security.ase?resId=sensitive&resType=js"></script>
</body></html>
