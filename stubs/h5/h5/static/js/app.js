/* Stand-in for the H5 front-end's script: the functions the app calls on the page. */
function show(text) { document.getElementById('log').textContent = text; }
function passAppUUID(uuid) { show('uuid: ' + uuid); }
function loginToWx(jwt) { show('WeChat login: ' + jwt); }
function setUpdateMoney() { show('coins refreshed'); }
function onNotificationClicked(ext) { show('notification: ' + ext); }
