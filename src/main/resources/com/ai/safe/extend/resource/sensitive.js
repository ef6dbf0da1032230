/* Sensitive-data page script, served by security.ase?resId=sensitive&resType=js: asks security.ase?mode=2
 * for the sensitive params, looks for each param's format in the page's text and reports each find. */
(function () {
	var ase = 'security.ase', scripts = document.getElementsByTagName('script');
	for (var i = 0; i < scripts.length; i++) {
		var src = scripts[i].src || '';
		if (src.indexOf('security.ase') >= 0) { ase = src.substring(0, src.indexOf('security.ase') + 12); }
	}
	function get(url, done) {
		var xhr = window.XMLHttpRequest ? new XMLHttpRequest() : new ActiveXObject('Microsoft.XMLHTTP');
		xhr.open('GET', url, true);
		xhr.setRequestHeader('X-Requested-With', 'XMLHttpRequest');
		xhr.onreadystatechange = function () {
			if (xhr.readyState == 4 && xhr.status == 200 && done) { done(xhr.responseText); }
		};
		xhr.send(null);
	}
	function scan() {
		get(ase + '?mode=2', function (text) {
			var params = window.JSON ? JSON.parse(text) : eval('(' + text + ')');
			var page = document.body.innerText || document.body.textContent || '';
			for (var i = 0; i < params.length; i++) {
				if (params[i].format && new RegExp(params[i].format).test(page)) {
					get(ase + '?mode=3&url=' + encodeURIComponent(location.href) + '&type=' + encodeURIComponent(params[i].type));
				}
			}
		});
	}
	if (window.addEventListener) { window.addEventListener('load', scan, false); } else { window.attachEvent('onload', scan); }
})();
